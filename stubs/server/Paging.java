package server;

import java.util.List;
import java.util.Map;

/**
 * 列表分页：pageNumber（从 1 开始，不分大小写）与 pageSize
 */
final class Paging {

    private Paging() {
    }

    static <T> List<T> page(List<T> list, Map<String, String> query) {
        int number = 1;
        int size = 20;
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("pageNumber")) {
                number = Integer.parseInt(entry.getValue());
            } else if (entry.getKey().equalsIgnoreCase("pageSize")) {
                size = Integer.parseInt(entry.getValue());
            }
        }
        int from = Math.min(list.size(), Math.max(0, (number - 1) * size));
        return List.copyOf(list.subList(from, Math.min(list.size(), from + size)));
    }
}
