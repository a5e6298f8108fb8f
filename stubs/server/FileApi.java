package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 我的云端文件：分类下的文件夹与文件、新建/重命名/移动/删除文件夹、文件与文件夹的关联、
 * 文件详情与编辑、删除文件、外链列表、文件服务中模型组的文件、模型压缩包（离线缓存）
 */
public class FileApi {

    private static final Gson GSON = new Gson();
    /**
     * 服务端生成的 id（UUID），路径中的 id 只匹配它，不吞掉同前缀的其他接口
     */
    private static final String ID = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";

    private final Accounts mAccounts;
    private final Files mFiles;
    private HomeApi mHome;

    FileApi(Accounts accounts) {
        mAccounts = accounts;
        mFiles = new Files(accounts);
    }

    Files files() {
        return mFiles;
    }

    void addRoutes(CloudServer server) {
        server.route("GET", "/spdview/api/v1/spdvAppModel/querySortFiles", this::sortFiles);
        server.route("POST", "/spdview/api/v1/SpdvSort/SaveSort", this::saveSort);
        server.route("PUT", "/spdview/api/v1/SpdvSort/UpdateSort", this::updateSort);
        server.route("DELETE", "/spdview/api/v1/SpdvSort/DeleteSort", this::deleteSort);
        server.route("POST", "/spdview/api/v1/SpdvSort/saveSortRelation", this::saveRelation);
        server.route("POST", "/spdview/api/v1/SpdvSort/UpdateSortRelation", this::updateRelation);
        server.route("DELETE", "/spdview/api/v1/SpdvSort/RemoveSortRelation", this::removeRelation);
        server.route("GET", "/spdview/api/v1/SpdvSort/querySortByFileId", this::sortByFileId);
        server.route("PUT", "/spdview/api/v1/SpdvModel", this::updateFile);
        server.route("DELETE", "/spdview/api/v1/SpdvModel", this::deleteFile);
        server.route("GET", "/spdview/api/v1/spdvModel/" + ID, this::fileDetail);
        server.route("GET", "/spdview/api/v1/SpdvLinks", this::links);
        // 文件服务：用户文件的模型组在此回答，其他（案例库）交给首页
        mHome = server.home();
        server.route("GET", "/file/api/v1/File", this::modelFiles);
        server.route("GET", "/file/api/v1/BIMModel/getZipPath", this::zipPath);
        server.route("GET", "/files/zip/" + ID + "\\.zip", this::zip);
        server.route("GET", "/files/" + ID + "/[^/]+", this::download);
    }

    /**
     * 用户自己的文件夹，否则回复失败并返回 null
     */
    private Files.Sort ownSort(Exchange ex, String userId, String id) throws IOException {
        Files.Sort sort = mFiles.sort(id);
        if (sort == null || !sort.createdUserId.equals(userId)) {
            ex.fail("文件夹不存在");
            return null;
        }
        return sort;
    }

    private Files.File ownFile(Exchange ex, String userId, String id) throws IOException {
        Files.File file = mFiles.file(id);
        if (file == null || !file.createdUserId.equals(userId)) {
            ex.fail("文件不存在");
            return null;
        }
        return file;
    }

    /**
     * 移动（文件或文件夹）成功：信封的 message 为提示文字
     */
    private static void moved(Exchange ex) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("code", 200);
        body.addProperty("message", "移动成功");
        ex.send(200, body);
    }

    //<editor-fold desc="文件夹">

    /**
     * sortId 下的文件夹与文件（sortId 为空时为顶层与未分类的文件），文件夹在前，分页
     */
    private void sortFiles(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        String sortId = Exchange.param(ex.query(), "sortId");
        if (!sortId.isEmpty() && ownSort(ex, userId, sortId) == null) {
            return;
        }
        List<Object> all = new ArrayList<>(mFiles.sortsIn(userId, sortId));
        all.addAll(mFiles.filesIn(userId, sortId));
        List<Object> sorts = new ArrayList<>();
        List<Object> files = new ArrayList<>();
        for (Object item : Paging.page(all, ex.query())) {
            (item instanceof Files.Sort ? sorts : files).add(item);
        }
        JsonObject data = new JsonObject();
        data.add("sortViewModels", GSON.toJsonTree(sorts));
        data.add("fileViewModels", GSON.toJsonTree(files));
        ex.ok("data", data);
    }

    private void saveSort(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        String name = ex.field("name");
        String parentId = ex.field("parentId");
        if (name.isEmpty()) {
            ex.fail("文件夹名不能为空");
            return;
        }
        if (!parentId.isEmpty() && ownSort(ex, userId, parentId) == null) {
            return;
        }
        ex.ok("data", mFiles.createSort(userId, name, parentId).id);
    }

    /**
     * 改名并放到 parentId 下（空为顶层）
     */
    private void updateSort(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Files.Sort sort = ownSort(ex, userId, ex.field("id"));
        if (sort == null) {
            return;
        }
        String name = ex.field("name");
        String parentId = ex.field("parentId");
        if (name.isEmpty()) {
            ex.fail("文件夹名不能为空");
            return;
        }
        if (!parentId.isEmpty()) {
            if (ownSort(ex, userId, parentId) == null) {
                return;
            }
            if (mFiles.isWithin(parentId, sort.id)) {
                ex.fail("不能移动到自身或其子文件夹中");
                return;
            }
        }
        boolean move = !parentId.equals(sort.parentId);
        synchronized (mFiles) {
            sort.name = name;
            sort.parentId = parentId;
        }
        if (move) {
            moved(ex);
        } else {
            ex.ok();
        }
    }

    private void deleteSort(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Files.Sort sort = ownSort(ex, userId, Exchange.param(ex.query(), "id"));
        if (sort == null) {
            return;
        }
        mFiles.deleteSort(sort.id);
        ex.ok();
    }
    //</editor-fold>

    //<editor-fold desc="文件与文件夹的关联">

    private void saveRelation(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Files.File file = ownFile(ex, userId, Exchange.param(ex.form(), "FileId"));
        if (file == null) {
            return;
        }
        Files.Sort sort = ownSort(ex, userId, Exchange.param(ex.form(), "SortId"));
        if (sort == null) {
            return;
        }
        mFiles.relate(file.id, sort.id);
        moved(ex);
    }

    /**
     * 关联 id 改到另一个文件夹
     */
    private void updateRelation(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Files.Relation relation = mFiles.relationById(Exchange.param(ex.form(), "id"));
        Files.File file = ownFile(ex, userId, Exchange.param(ex.form(), "FileId"));
        if (file == null) {
            return;
        }
        if (relation == null || !relation.fileId.equals(file.id)) {
            ex.fail("文件不在该文件夹中");
            return;
        }
        Files.Sort sort = ownSort(ex, userId, Exchange.param(ex.form(), "SortId"));
        if (sort == null) {
            return;
        }
        mFiles.relate(file.id, sort.id);
        moved(ex);
    }

    private void removeRelation(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Files.File file = ownFile(ex, userId, Exchange.param(ex.query(), "FileId"));
        if (file == null) {
            return;
        }
        if (!mFiles.removeRelation(file.id, Exchange.param(ex.query(), "SortId"))) {
            ex.fail("文件不在该文件夹中");
            return;
        }
        moved(ex);
    }

    /**
     * 文件在 sortId 中的关联，data.id 为关联 id
     */
    private void sortByFileId(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Files.File file = ownFile(ex, userId, Exchange.param(ex.query(), "fileId"));
        if (file == null) {
            return;
        }
        Files.Relation relation = mFiles.relation(file.id, Exchange.param(ex.query(), "sortId"));
        if (relation == null) {
            ex.fail("文件不在该文件夹中");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", relation.id);
        ex.ok("data", data);
    }
    //</editor-fold>

    //<editor-fold desc="文件">

    /**
     * 编辑资料（name、remark）或更新 addition，只改表单中有的字段
     */
    private void updateFile(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Files.File file = ownFile(ex, userId, ex.field("id"));
        if (file == null) {
            return;
        }
        Map<String, String> form = ex.form();
        if (form.containsKey("name") && ex.field("name").isEmpty()) {
            ex.fail("文件名不能为空");
            return;
        }
        synchronized (mFiles) {
            if (form.containsKey("name")) {
                file.name = ex.field("name");
            }
            if (form.containsKey("remark")) {
                file.remark = ex.field("remark");
            }
            if (form.containsKey("addition")) {
                file.addition = ex.field("addition");
            }
        }
        ex.ok();
    }

    private void deleteFile(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Files.File file = ownFile(ex, userId, Exchange.param(ex.query(), "id"));
        if (file == null) {
            return;
        }
        mFiles.deleteFile(file.id);
        ex.ok();
    }

    private void fileDetail(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        String id = ex.path().substring(ex.path().lastIndexOf('/') + 1);
        Files.File file = ownFile(ex, userId, id);
        if (file == null) {
            return;
        }
        ex.ok("data", file);
    }
    //</editor-fold>

    /**
     * 外链列表，分页（PageNumber 从 1 开始）
     */
    private void links(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        ex.ok("data", Paging.page(mFiles.links(userId), ex.query()));
    }

    /**
     * 文件服务中一个模型组的文件：id、name、url（下载地址）、modelGroupId、modelPath（模型路径）
     */
    private void modelFiles(Exchange ex) throws IOException {
        Files.File file = mFiles.fileByGroup(Exchange.param(ex.query(), "modelGroupId"));
        if (file == null) {
            mHome.caseFile(ex);
            return;
        }
        if (mAccounts.userId(ex) == null) {
            return;
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", file.id);
        item.addProperty("name", file.name);
        item.addProperty("url", "http://" + ex.header("Host") + "/files/" + file.modelGroupId + "/" + file.name);
        item.addProperty("modelGroupId", file.modelGroupId);
        item.addProperty("modelPath", file.modelGroupId + "/model");
        List<JsonObject> items = new ArrayList<>();
        items.add(item);
        ex.ok("items", items);
    }

    /**
     * 下载地址的 ?token= 是否为有效的登录令牌，不是时回复 401
     */
    private boolean tokenAccepted(Exchange ex) throws IOException {
        if (mAccounts.byAccessToken(Exchange.param(ex.query(), "token")) != null) {
            return true;
        }
        ex.error(401, "Unauthorized");
        return false;
    }

    /**
     * 下载模型组的文件（modelFiles 的 url，?token= 为登录令牌）：文件保存时的内容
     */
    private void download(Exchange ex) throws IOException {
        if (!tokenAccepted(ex)) {
            return;
        }
        String[] segments = ex.path().split("/");
        Files.File file = mFiles.fileByGroup(segments[segments.length - 2]);
        if (file == null || file.content == null) {
            ex.error(404, "Not Found");
            return;
        }
        ex.sendBytes(200, "application/octet-stream", file.content);
    }

    //<editor-fold desc="离线缓存">

    /**
     * 模型压缩包在文件服务中的路径（相对 files/）
     */
    private void zipPath(Exchange ex) throws IOException {
        if (mAccounts.userId(ex) == null) {
            return;
        }
        Files.File file = mFiles.fileByGroup(Exchange.param(ex.query(), "modelGroupId"));
        if (file == null) {
            ex.fail("模型不存在");
            return;
        }
        ex.ok("item", "zip/" + file.modelGroupId + ".zip");
    }

    /**
     * 下载模型压缩包（?token= 为登录令牌）：离线查看页 index.html 与模型信息 model.json
     */
    private void zip(Exchange ex) throws IOException {
        if (!tokenAccepted(ex)) {
            return;
        }
        String path = ex.path();
        Files.File file = mFiles.fileByGroup(path.substring(path.lastIndexOf('/') + 1, path.length() - ".zip".length()));
        if (file == null) {
            ex.error(404, "Not Found");
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + file.name
                    + "</title></head><body><h1>" + file.name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("model.json"));
            zip.write(GSON.toJson(file).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        ex.sendBytes(200, "application/zip", bytes.toByteArray());
    }

    //</editor-fold>
}
