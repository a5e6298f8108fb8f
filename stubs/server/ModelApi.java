package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模型查看：查看页（纯页面，无引擎）、模型组的模型 id、构件属性、链接模型与空间结构树、
 * 模型上的视点与标注、图片上传与下载、保存到我的文件
 */
public class ModelApi {

    private static final Gson GSON = new Gson();
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Accounts mAccounts;
    private final Files mFiles;
    private final Shares mShares;
    private final Models mModels;

    ModelApi(Accounts accounts, Files files, Shares shares) {
        mAccounts = accounts;
        mFiles = files;
        mShares = shares;
        mModels = new Models(files);
    }

    Models models() {
        return mModels;
    }

    void addRoutes(CloudServer server) {
        server.route("GET", "/mobile/view/spdv-model", this::viewerPage);
        server.route("GET", "/spdview/api/v1/SpdvModel/getModelByGroupId", this::modelByGroup);
        server.route("GET", "/file/api/v1/BIMModel/getbyid", this::component);
        server.route("POST", "/file/api/v1\\.0/BIMModel/relation-model-tree/[^/]+", this::relationTree);
        server.route("GET", "/spdview/api/v1/SpdvModelAddition", this::additions);
        server.route("POST", "/spdview/api/v1/SpdvModelAddition", this::addAddition);
        server.route("DELETE", "/spdview/api/v1/SpdvModelAddition", this::deleteAddition);
        server.route("POST", "/spdview/api/v1/spdvModelAddition/saveAddition", this::saveMark);
        server.route("POST", "/file/api/v1/File", this::upload);
        server.route("GET", "/files/uploads/[^/]+/[^/]+", this::uploaded);
        server.route("POST", "/spdview/api/v1/spdvCollection/saveCollection", this::saveCollection);
    }

    /**
     * 三维查看页：引擎是渲染器，这里只给一个纯页面，标题为模型名
     */
    private void viewerPage(Exchange ex) throws IOException {
        Files.File file = mFiles.fileByGroup(Exchange.param(ex.query(), "modelGroupId"));
        String title = file == null ? "" : file.getName();
        ex.sendBytes(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 模型组的模型：data.id 为文件 id（视点、分享都以它为模型 id）
     */
    private void modelByGroup(Exchange ex) throws IOException {
        if (mAccounts.userId(ex) == null) {
            return;
        }
        Files.File file = mFiles.fileByGroup(Exchange.param(ex.query(), "modelGroupId"));
        if (file == null) {
            ex.fail("模型不存在");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", file.getId());
        ex.ok("data", data);
    }

    //<editor-fold desc="构件与结构树">

    /**
     * 构件属性：item 为构件的 JSON 文本（Guid、Name、Type、PropertySets）
     */
    private void component(Exchange ex) throws IOException {
        if (mAccounts.userId(ex) == null) {
            return;
        }
        Models.Model model = mModels.modelOfGroup(Exchange.param(ex.query(), "modelGroupId"));
        Models.Component component;
        synchronized (mModels) {
            component = model == null ? null : model.mComponents.get(Exchange.param(ex.query(), "shapeInstanceId"));
        }
        if (component == null) {
            JsonObject body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("code", 404);
            body.addProperty("message", "构件不存在");
            body.addProperty("item", "构件不存在");
            ex.send(200, body);
            return;
        }
        JsonArray properties = new JsonArray();
        for (Map.Entry<String, String> entry : component.mProperties.entrySet()) {
            JsonObject property = new JsonObject();
            property.addProperty("Name", entry.getKey());
            property.addProperty("Value", entry.getValue());
            properties.add(property);
        }
        JsonObject set = new JsonObject();
        set.addProperty("Name", "属性");
        set.add("Properties", properties);
        JsonArray sets = new JsonArray();
        sets.add(set);
        JsonObject item = new JsonObject();
        item.addProperty("Guid", component.mGuid);
        item.addProperty("Name", component.mName);
        item.addProperty("Type", component.mType);
        item.add("PropertySets", sets);
        ex.ok("item", GSON.toJson(item));
    }

    /**
     * 模型组的模型树：模型及链接到它的模型（children），每个模型的空间结构（楼层与其中的构件）
     */
    private void relationTree(Exchange ex) throws IOException {
        if (mAccounts.userId(ex) == null) {
            return;
        }
        String path = ex.path();
        Models.Model model = mModels.modelOfGroup(path.substring(path.lastIndexOf('/') + 1));
        if (model == null) {
            ex.fail("模型不存在");
            return;
        }
        List<JsonObject> items = new ArrayList<>();
        synchronized (mModels) {
            items.add(tree(model, 0, new int[]{0}));
        }
        ex.ok("items", items);
    }

    /**
     * 树中的模型按先序编号，根模型为 1（查看页的 modelids）；count 为已编的个数
     */
    private JsonObject tree(Models.Model model, int parentNewModelId, int[] count) {
        int newModelId = ++count[0];
        JsonObject item = new JsonObject();
        item.addProperty("newModelId", newModelId);
        item.addProperty("parentNewModelId", parentNewModelId);
        item.addProperty("orgModelId", newModelId);
        item.addProperty("modelName", model.mFile.getName());
        item.addProperty("hasFile", true);
        JsonArray children = new JsonArray();
        for (Models.Model linked : model.mLinked) {
            children.add(tree(linked, newModelId, count));
        }
        item.add("children", children);
        if (!model.mFloors.isEmpty()) {
            JsonArray floors = new JsonArray();
            for (Models.Floor floor : model.mFloors) {
                JsonArray components = new JsonArray();
                for (String guid : floor.mInstanceGuids) {
                    Models.Component component = model.mComponents.get(guid);
                    JsonObject node = node(guid, floor.mGuid, component.mName, component.mType);
                    node.get("instanceGuids").getAsJsonArray().add(guid);
                    components.add(node);
                }
                JsonObject node = node(floor.mGuid, String.valueOf(newModelId), floor.mName, "IfcBuildingStorey");
                for (String guid : floor.mInstanceGuids) {
                    node.get("instanceGuids").getAsJsonArray().add(guid);
                }
                node.add("children", components);
                floors.add(node);
            }
            JsonObject building = node(model.mFile.getModelGroupId(), "", model.mFile.getName(), "IfcBuilding");
            building.add("children", floors);
            JsonObject structure = new JsonObject();
            JsonArray top = new JsonArray();
            top.add(building);
            structure.add("children", top);
            item.add("spatialStructure", structure);
        }
        return item;
    }

    private static JsonObject node(String guid, String parentGuid, String name, String type) {
        JsonObject node = new JsonObject();
        node.addProperty("guid", guid);
        node.addProperty("parentGuid", parentGuid);
        node.addProperty("name", name);
        node.addProperty("type", type);
        node.add("instanceGuids", new JsonArray());
        node.add("children", new JsonArray());
        return node;
    }
    //</editor-fold>

    //<editor-fold desc="视点与标注">

    /**
     * 模型上的视点与标注，按保存先后，最多 pageSize 条
     */
    private void additions(Exchange ex) throws IOException {
        if (mAccounts.userId(ex) == null) {
            return;
        }
        List<Models.Addition> found = mModels.additions(Exchange.param(ex.query(), "modelId"));
        String pageSize = Exchange.param(ex.query(), "pageSize");
        if (!pageSize.isEmpty() && found.size() > Integer.parseInt(pageSize)) {
            found = found.subList(0, Integer.parseInt(pageSize));
        }
        ex.ok("data", found);
    }

    /**
     * 保存一条视点或标注（Type 2 视点、0 标注）
     */
    private void addAddition(Exchange ex) throws IOException {
        int type;
        try {
            type = Integer.parseInt(ex.field("Type"));
        } catch (NumberFormatException e) {
            ex.fail("类型不正确");
            return;
        }
        save(ex, type);
    }

    /**
     * 保存一条标注（type 0）
     */
    private void saveMark(Exchange ex) throws IOException {
        save(ex, 0);
    }

    /**
     * Data 为 JSON 文本，归当前用户
     */
    private void save(Exchange ex, int type) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        String modelId = ex.field("ModelId");
        if (mFiles.file(modelId) == null) {
            ex.fail("模型不存在");
            return;
        }
        String data = ex.field("Data");
        try {
            JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            ex.fail("数据格式不正确");
            return;
        }
        ex.ok("data", mModels.addAddition(modelId, userId, type, data).getId());
    }

    /**
     * 删除一条，只有保存它的用户可以删
     */
    private void deleteAddition(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Models.Addition addition = mModels.addition(Exchange.param(ex.query(), "id"));
        if (addition == null) {
            ex.fail("视点不存在");
            return;
        }
        if (!addition.userId.equals(userId)) {
            ex.fail("你没有权限删除该视点");
            return;
        }
        mModels.removeAddition(addition);
        ex.ok();
    }
    //</editor-fold>

    //<editor-fold desc="上传">

    /**
     * multipart 上传：每个文件部分保存一份，items 中为其下载地址
     */
    private void upload(Exchange ex) throws IOException {
        if (mAccounts.userId(ex) == null) {
            return;
        }
        String contentType = ex.header("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            ex.fail("没有上传的文件");
            return;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 一字节对一字符，切分后可原样还原字节
        String body = new String(ex.bytes(), StandardCharsets.ISO_8859_1);
        List<JsonObject> items = new ArrayList<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            Matcher name = FILENAME.matcher(part.substring(0, headerEnd));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String fileName = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String path = mModels.saveUpload(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject item = new JsonObject();
            item.addProperty("url", "http://" + ex.header("Host") + "/files/" + path);
            items.add(item);
        }
        if (items.isEmpty()) {
            ex.fail("没有上传的文件");
            return;
        }
        ex.ok("items", items);
    }

    private void uploaded(Exchange ex) throws IOException {
        byte[] bytes = mModels.upload(ex.path().substring("/files/".length()));
        if (bytes == null) {
            ex.error(404, "Not Found");
            return;
        }
        ex.sendBytes(200, "application/octet-stream", bytes);
    }
    //</editor-fold>

    /**
     * 保存到我的文件：把分享（hash）中的文件（relationId）复制一份到当前用户的文件中
     */
    private void saveCollection(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Shares.Share share = mShares.byHash(ex.field("hash"));
        if (share == null || !share.getFileId().equals(ex.field("relationId"))) {
            ex.fail("分享不存在或已取消");
            return;
        }
        Files.File file = mFiles.file(share.getFileId());
        if (file == null) {
            ex.fail("文件不存在");
            return;
        }
        if (file.createdUserId.equals(userId)) {
            ex.fail("该文件已在我的文件中");
            return;
        }
        Files.File copy = mFiles.createFile(userId, file.name, file.type, file.fileType, file.size, file.addition);
        copy.content = file.content;
        ex.ok("data", copy.getId());
    }
}
