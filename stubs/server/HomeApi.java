package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 首页：活动横幅与案例库（分页）
 */
public class HomeApi {

    /**
     * 一条横幅；字段名即 JSON 键
     */
    static class Banner {
        private String title;
        private String bannerImagePath;
        private String activeUrl;
    }

    /**
     * 案例库中的一条，文件在 uploadFileViewModel 中
     */
    static class Case {
        private final String id = UUID.randomUUID().toString();
        private final JsonObject uploadFileViewModel = new JsonObject();
    }

    private final List<Banner> mBanners = new ArrayList<>();
    private final List<Case> mCases = new ArrayList<>();

    void addRoutes(CloudServer server) {
        server.route("GET", "/spdview/api/v1/spdvActiveManager", this::banners);
        server.route("GET", "/spdview/api/v1/spdvCaseLibrary", this::cases);
        server.route("GET", "/file/api/v1/File", this::caseFile);
    }

    //<editor-fold desc="测试用">

    public synchronized void addBanner(String title, String imagePath, String url) {
        Banner banner = new Banner();
        banner.title = title;
        banner.bannerImagePath = imagePath;
        banner.activeUrl = url;
        mBanners.add(banner);
    }

    /**
     * 加一个案例（排在最前）；fileType 0 三维模型、1 二维图纸、其他为文档（在线预览），返回其 modelGroupId
     */
    public synchronized String addCase(String name, String type, int fileType, String remark) {
        Case item = new Case();
        String modelGroupId = UUID.randomUUID().toString();
        item.uploadFileViewModel.addProperty("id", UUID.randomUUID().toString());
        item.uploadFileViewModel.addProperty("name", name);
        item.uploadFileViewModel.addProperty("type", type);
        item.uploadFileViewModel.addProperty("fileType", fileType);
        item.uploadFileViewModel.addProperty("modelGroupId", modelGroupId);
        item.uploadFileViewModel.addProperty("imagePath", "");
        item.uploadFileViewModel.addProperty("remark", remark);
        item.uploadFileViewModel.addProperty("createTimeTicks", Files.nextTime());
        mCases.add(0, item);
        return modelGroupId;
    }
    //</editor-fold>

    private synchronized void banners(Exchange ex) throws IOException {
        ex.ok("data", mBanners);
    }

    /**
     * pageNumber 从 1 开始
     */
    private synchronized void cases(Exchange ex) throws IOException {
        ex.ok("data", Paging.page(mCases, ex.query()));
    }

    /**
     * 文件服务中按 modelGroupId 查案例的文件（url 为下载地址，modelPath 为模型路径）
     */
    synchronized void caseFile(Exchange ex) throws IOException {
        String modelGroupId = ex.query().getOrDefault("modelGroupId", "");
        List<JsonObject> items = new ArrayList<>();
        for (Case item : mCases) {
            JsonObject file = item.uploadFileViewModel;
            if (file.get("modelGroupId").getAsString().equals(modelGroupId)) {
                JsonObject found = new JsonObject();
                found.addProperty("id", file.get("id").getAsString());
                found.addProperty("name", file.get("name").getAsString());
                found.addProperty("url", "http://" + ex.header("Host") + "/files/" + modelGroupId + "/"
                        + file.get("name").getAsString());
                found.addProperty("modelGroupId", modelGroupId);
                found.addProperty("modelPath", modelGroupId + "/model");
                items.add(found);
            }
        }
        ex.ok("items", items);
    }
}
