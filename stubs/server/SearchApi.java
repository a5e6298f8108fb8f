package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 全局搜索：在当前用户的云端文件与外链中按名称查找
 */
public class SearchApi {

    private static final Gson GSON = new Gson();

    private final Accounts mAccounts;
    private final Files mFiles;

    SearchApi(Accounts accounts, Files files) {
        mAccounts = accounts;
        mFiles = files;
    }

    void addRoutes(CloudServer server) {
        server.route("POST", "/spdview/api/v1/spdvModel/globalSearch", this::search);
    }

    /**
     * content 为关键字（不分大小写，名称包含即匹配），在用户的文件与外链中查找
     */
    private void search(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        String content = ex.field("content").toLowerCase(Locale.ROOT);
        if (content.isEmpty()) {
            ex.fail("请输入搜索内容");
            return;
        }
        String userId = Files.userId(account);
        JsonObject data = new JsonObject();
        data.add("fileViewModels", matches(mFiles.filesOf(userId), content));
        data.add("linksViewModels", matches(mFiles.links(userId), content));
        ex.ok("data", data);
    }

    private static JsonArray matches(List<?> items, String content) {
        JsonArray found = new JsonArray();
        for (Object item : items) {
            JsonObject json = GSON.toJsonTree(item).getAsJsonObject();
            if (json.get("name").getAsString().toLowerCase(Locale.ROOT).contains(content)) {
                found.add(json);
            }
        }
        return found;
    }
}
