/*
 * Holds published versions in memory: the newest route answers with the last one published, and
 * the package route sends the bytes of the version with the requested file name, or a 404.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * App 版本：最新发布的版本（号、更新说明、安装包地址）与安装包下载
 */
public class VersionApi {

    private static class Version {
        final String mCode;
        final String mUpdateContent;
        final byte[] mPackage;

        Version(String code, String updateContent, byte[] apk) {
            mCode = code;
            mUpdateContent = updateContent;
            mPackage = apk;
        }

        String fileName() {
            return "spiderscan-" + mCode + ".apk";
        }
    }

    private final List<Version> mVersions = new ArrayList<>();

    void addRoutes(CloudServer server) {
        server.route("GET", "/app/version/1", this::newest);
        server.route("GET", "/app/package/[^/]+\\.apk", this::download);
    }

    /**
     * 发布一个新版本（code 如 "v1.0.1"），之后它就是最新版本
     */
    public synchronized void publish(String code, String updateContent, byte[] apk) {
        mVersions.add(new Version(code, updateContent, apk));
    }

    /**
     * 撤下所有版本
     */
    public synchronized void clear() {
        mVersions.clear();
    }

    private synchronized void newest(Exchange ex) throws IOException {
        if (mVersions.isEmpty()) {
            ex.fail("暂无版本信息");
            return;
        }
        Version version = mVersions.get(mVersions.size() - 1);
        JsonObject item = new JsonObject();
        item.addProperty("code", version.mCode);
        item.addProperty("updateContent", version.mUpdateContent);
        item.addProperty("url", "http://" + ex.header("Host") + "/app/package/" + version.fileName());
        ex.ok("item", item);
    }

    private synchronized void download(Exchange ex) throws IOException {
        String name = ex.path().substring(ex.path().lastIndexOf('/') + 1);
        for (Version version : mVersions) {
            if (version.fileName().equals(name)) {
                ex.sendBytes(200, "application/vnd.android.package-archive", version.mPackage);
                return;
            }
        }
        ex.error(404, "Not Found");
    }
}
