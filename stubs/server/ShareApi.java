package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享：分享文件或文件夹（公开或带访问码、水印、可下载）、我的分享列表、关闭分享、我的水印
 */
public class ShareApi {

    private static final Gson GSON = new Gson();

    private final Accounts mAccounts;
    private final Files mFiles;
    private final Shares mShares;

    ShareApi(Accounts accounts, Files files) {
        mAccounts = accounts;
        mFiles = files;
        mShares = new Shares(accounts);
    }

    Shares shares() {
        return mShares;
    }

    void addRoutes(CloudServer server) {
        server.route("POST", "/spdview/api/v1/spdvModelShare", this::share);
        server.route("DELETE", "/spdview/api/v1/spdvModelShare", this::close);
        server.route("GET", "/spdview/api/v1/spdvModelShare/queryShareInfos", this::list);
        server.route("GET", "/spdview/api/v1/SpdvWatermark/QueryWatermark", this::watermarks);
        server.route("GET", "/mobile/view/water-mark", this::watermarkPage);
    }

    /**
     * 分享链接：打开分享页的 hash，有访问码时带 &pwd=
     */
    private static String url(Exchange ex, Shares.Share share) {
        String url = "http://" + ex.header("Host") + "/mobile/view/share?hash=" + share.hash;
        return share.sharepwd.isEmpty() ? url : url + "&pwd=" + share.sharepwd;
    }

    /**
     * 分享文件（type "0"）或文件夹（type "2"）：data.shareModelUrl 为分享链接
     */
    private void share(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        String fileId = ex.field("fileId");
        String type = ex.field("type");
        boolean own;
        synchronized (mFiles) {
            if ("2".equals(type)) {
                Files.Sort sort = mFiles.sort(fileId);
                own = sort != null && sort.createdUserId.equals(userId);
            } else {
                Files.File file = mFiles.file(fileId);
                own = file != null && file.createdUserId.equals(userId);
            }
        }
        if (!own) {
            ex.fail("2".equals(type) ? "文件夹不存在" : "文件不存在");
            return;
        }
        String shareType = ex.field("shareType");
        String sharepwd = "1".equals(shareType) ? ex.field("sharepwd") : "";
        if ("1".equals(shareType) && sharepwd.isEmpty()) {
            ex.fail("私密分享需要访问码");
            return;
        }
        boolean hasWaterMark = "1".equals(ex.field("hasWaterMark"));
        String watermarkId = hasWaterMark ? ex.field("WatermarkId") : "";
        if (hasWaterMark) {
            Shares.Watermark watermark = mShares.watermark(watermarkId);
            if (watermark == null || !watermark.createdUserId.equals(userId)) {
                ex.fail("请选择水印");
                return;
            }
        }
        Shares.Share share = mShares.create(userId, fileId, type, shareType, sharepwd, hasWaterMark, watermarkId,
                Boolean.parseBoolean(ex.field("download")), Boolean.parseBoolean(ex.field("information")),
                ex.field("UserIds"));
        JsonObject data = new JsonObject();
        data.addProperty("id", share.id);
        data.addProperty("shareModelUrl", url(ex, share));
        ex.ok("data", data);
    }

    /**
     * 关闭分享
     */
    private void close(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Shares.Share share = mShares.share(Exchange.param(ex.query(), "id"));
        if (share == null || !share.createdUserId.equals(userId)) {
            ex.fail("分享不存在");
            return;
        }
        mShares.delete(share.id);
        ex.ok();
    }

    /**
     * 我的分享，后分享的在前，分页；每条的 uploadFileViewModel 为分享的文件或文件夹
     */
    private void list(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Shares.Share share : Paging.page(mShares.list(userId, Exchange.param(ex.query(), "type")), ex.query())) {
            JsonObject row = new JsonObject();
            row.addProperty("id", share.id);
            row.addProperty("sharepwd", share.sharepwd);
            row.addProperty("shareModelUrl", url(ex, share));
            row.addProperty("createTimeTicks", share.createTimeTicks);
            row.add("uploadFileViewModel", shared(share));
            rows.add(row);
        }
        ex.ok("data", rows);
    }

    /**
     * 分享的文件或文件夹（已删除时只有 id）
     */
    private JsonObject shared(Shares.Share share) {
        JsonObject item = new JsonObject();
        item.addProperty("id", share.fileId);
        synchronized (mFiles) {
            if ("2".equals(share.type)) {
                Files.Sort sort = mFiles.sort(share.fileId);
                if (sort != null) {
                    item.addProperty("name", sort.name);
                    item.addProperty("type", "");
                    item.addProperty("size", 0);
                    item.addProperty("imagePath", "");
                    item.addProperty("remark", "");
                    item.addProperty("createTimeTicks", sort.createTimeTicks);
                }
            } else {
                Files.File file = mFiles.file(share.fileId);
                if (file != null) {
                    item.addProperty("name", file.name);
                    item.addProperty("type", file.type);
                    item.addProperty("size", file.size);
                    item.addProperty("imagePath", file.imagePath);
                    item.addProperty("remark", file.remark);
                    item.addProperty("createTimeTicks", file.createTimeTicks);
                }
            }
        }
        item.addProperty("count", String.valueOf(share.count));
        item.addProperty("shareState", "1");
        return item;
    }

    /**
     * 我的水印
     */
    private void watermarks(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        ex.ok("data", mShares.watermarks(userId));
    }

    /**
     * 我的水印页（?token= 为登录令牌）：列出用户的水印；type=1 时为分享选水印，点一个水印即把它
     * （JSON：id、content）交给 App 的 SpiderBimApp.selectWaterMark
     */
    private void watermarkPage(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(Exchange.param(ex.query(), "token"));
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        boolean choose = "1".equals(Exchange.param(ex.query(), "type"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的水印</title>"
                + "</head><body><ul>");
        for (Shares.Watermark watermark : mShares.watermarks(Files.userId(account))) {
            html.append("<li data-watermark=\"").append(escape(GSON.toJson(watermark))).append('"');
            if (choose) {
                html.append(" onclick=\"SpiderBimApp.selectWaterMark(this.dataset.watermark)\"");
            }
            html.append('>').append(escape(watermark.content)).append("</li>");
        }
        html.append("</ul></body></html>");
        ex.sendBytes(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
