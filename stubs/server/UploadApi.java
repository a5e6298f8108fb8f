/*
 * Serves the upload and conversion routes from memory, in the order a client calls them: it asks
 * an upload's status by hash, posts multipart chunks that are checked against their MD5 and size,
 * links the finished file to a model group, starts a conversion and polls its progress, then saves
 * a model that records the file hash so fileByHash can find it later. Each handler first resolves
 * the user through Accounts and returns without replying further when that gives null. No
 * conversion work is done: each poll of a BySelf progress route adds 50 percent, so two polls
 * reach 100, while the other progress route only reads the value.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 上传与转换：按 hash 查已有的模型、上传地址、上传状态、分块上传、上传文件关联模型组、
 * 开始转换与查询进度（服务自己的转换：每次查询推进一步，没有真的转换器）、保存模型
 */
public class UploadApi {

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"?([^\";\\r\\n]*)\"?", Pattern.CASE_INSENSITIVE);
    private static final Set<String> DRAWINGS = Set.of("dwg", "dxf");
    private static final Set<String> MODELS = Set.of("rvt", "stl", "obj", "rfa", "fbx", "rft", "dgn", "sat", "3ds",
            "skp", "3mf", "dae", "gim", "ifc");

    private final Accounts mAccounts;
    private final Files mFiles;
    private final Uploads mUploads = new Uploads();

    UploadApi(Accounts accounts, Files files) {
        mAccounts = accounts;
        mFiles = files;
    }

    Uploads uploads() {
        return mUploads;
    }

    void addRoutes(CloudServer server) {
        server.route("GET", "/spdview/api/v1/spdvModel/queryFileByHash", this::fileByHash);
        server.route("GET", "/file/api/v1/FlowJs/UploadUrl", this::uploadUrl);
        server.route("GET", "/file/api/v1/FlowJs/UploadFileStatus", this::uploadStatus);
        server.route("POST", "/file/api/v1/FlowJs/Upload", this::uploadChunk);
        server.route("PUT", "/file/api/v1/File", this::relate);
        server.route("GET", "/file/api/v1/File/convertModelBySelf", this::convert);
        server.route("GET", "/file/api/v1/File/convert-processBySelf", this::convertProcess);
        server.route("GET", "/file/api/v1/File/convert-process", this::convertProcess);
        server.route("POST", "/spdview/api/v1/spdvModel", this::saveModel);
        server.route("GET", "/files/flow/[^/]+/[^/]+", this::download);
    }

    /**
     * 32 位小写 MD5（与 App 的算法相同）
     */
    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 云端文件的种类：0 三维模型、1 二维图纸、2 文档
     */
    private static int fileType(String name) {
        String extension = extension(name);
        return MODELS.contains(extension) ? 0 : DRAWINGS.contains(extension) ? 1 : 2;
    }

    private static String fileUrl(Exchange ex, Uploads.Upload upload) {
        return "http://" + ex.header("Host") + "/files/flow/" + upload.id + "/" + upload.name;
    }

    private static JsonObject file(Exchange ex, Uploads.Upload upload) {
        JsonObject file = new JsonObject();
        file.addProperty("id", upload.id);
        file.addProperty("name", upload.name);
        file.addProperty("url", fileUrl(ex, upload));
        return file;
    }

    /**
     * 用户已保存的模型中与该 hash 相同的一个：data.modelGroupId；没有时 data 为空
     */
    private void fileByHash(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        String hash = Exchange.param(ex.query(), "hash");
        for (String group : mUploads.groupsOfHash(hash)) {
            Files.File file = mFiles.fileByGroup(group);
            if (!hash.isEmpty() && file != null && file.createdUserId.equals(userId)) {
                JsonObject data = new JsonObject();
                data.addProperty("id", file.getId());
                data.addProperty("name", file.getName());
                data.addProperty("modelGroupId", file.getModelGroupId());
                ex.ok("data", data);
                return;
            }
        }
        ex.ok("data", null);
    }

    //<editor-fold desc="上传">

    /**
     * 分块上传的地址（其下为 /api/v1/FlowJs/Upload）
     */
    private void uploadUrl(Exchange ex) throws IOException {
        if (mAccounts.userId(ex) == null) {
            return;
        }
        ex.ok("item", "http://" + ex.header("Host") + "/file");
    }

    /**
     * 该 hash 的上传状态：status（0 未上传、1 部分、2 已完成）、未上传的块号、已完成时的文件
     */
    private void uploadStatus(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        String hash = Exchange.param(ex.query(), "hash");
        int totalChunks;
        try {
            totalChunks = Integer.parseInt(Exchange.param(ex.query(), "totalChunks"));
        } catch (NumberFormatException e) {
            ex.fail("块数不正确");
            return;
        }
        if (hash.isEmpty()) {
            ex.fail("文件 hash 不能为空");
            return;
        }
        Uploads.Upload upload = mUploads.upload(userId, hash, totalChunks);
        JsonObject item = new JsonObject();
        synchronized (mUploads) {
            item.addProperty("status", upload.status());
            JsonArray missing = new JsonArray();
            for (int number : upload.missingChunks()) {
                missing.add(number);
            }
            item.add("unUploadChunks", missing);
            if (upload.status() == 2) {
                item.add("file", file(ex, upload));
            }
        }
        ex.ok("item", item);
    }

    /**
     * 一块：核对块的 MD5 后保存；最后一块到后核对整个文件的 MD5，回复文件（item）
     */
    private void uploadChunk(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Map<String, byte[]> parts = parts(ex);
        if (parts == null || !parts.containsKey("Chunk")) {
            ex.fail("没有上传的块");
            return;
        }
        String hash = text(parts, "FileHash");
        String fileName = text(parts, "FileName");
        byte[] chunk = parts.get("Chunk");
        int number;
        int totalChunks;
        try {
            number = Integer.parseInt(text(parts, "ChunkNumber"));
            totalChunks = Integer.parseInt(text(parts, "TotalChunks"));
        } catch (NumberFormatException e) {
            ex.fail("块号不正确");
            return;
        }
        if (!md5(chunk).equals(text(parts, "ChunkHash"))
                || !String.valueOf(chunk.length).equals(text(parts, "CurrentChunkSize"))) {
            ex.fail("块的校验不符");
            return;
        }
        Uploads.Upload upload = mUploads.upload(userId, hash, totalChunks);
        if (number < 0 || number >= upload.totalChunks) {
            ex.fail("块号不正确");
            return;
        }
        if (!mUploads.addChunk(upload, number, chunk, fileName)) {
            ex.ok();
            return;
        }
        if (!md5(upload.content).equals(hash)) {
            mUploads.discard(upload);
            ex.fail("文件的校验不符");
            return;
        }
        ex.ok("item", file(ex, upload));
    }

    /**
     * 下载上传完的文件
     */
    private void download(Exchange ex) throws IOException {
        String[] segments = ex.path().split("/");
        Uploads.Upload upload = mUploads.uploadById(segments[segments.length - 2]);
        byte[] content = upload == null ? null : mUploads.content(upload);
        if (content == null) {
            ex.error(404, "Not Found");
            return;
        }
        ex.sendBytes(200, "application/octet-stream", content);
    }

    /**
     * multipart 表单：字段名 -> 内容；不是 multipart 时为 null
     */
    private static Map<String, byte[]> parts(Exchange ex) throws IOException {
        String contentType = ex.header("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 一字节对一字符，切分后可原样还原字节
        String body = new String(ex.bytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String disposition = "";
            for (String header : part.substring(0, headerEnd).split("\r\n")) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    disposition = header;
                }
            }
            Matcher name = NAME.matcher(disposition);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8).trim();
    }

    /**
     * 上传完的文件关联模型组（JSON：id、fileName、remark、description、imagePath、modelGroupId）
     */
    private void relate(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        JsonObject body = ex.json().getAsJsonObject();
        Uploads.Upload upload = mUploads.uploadById(member(body, "id"));
        if (upload == null || !upload.userId.equals(userId) || upload.status() != 2) {
            ex.fail("文件不存在");
            return;
        }
        JsonObject item = new JsonObject();
        synchronized (mUploads) {
            String modelGroupId = member(body, "modelGroupId");
            upload.modelGroupId = modelGroupId.isEmpty() ? UUID.randomUUID().toString() : modelGroupId;
            if (!member(body, "fileName").isEmpty()) {
                upload.name = member(body, "fileName");
            }
            upload.description = member(body, "description");
            item.addProperty("id", upload.id);
            item.addProperty("name", upload.name);
            item.addProperty("modelGroupId", upload.modelGroupId);
        }
        ex.ok("item", item);
    }

    private static String member(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString().trim() : "";
    }
    //</editor-fold>

    //<editor-fold desc="转换">

    /**
     * 开始转换上传的文件（id）：uploadedModels 为转换出的模型（名称、模型组、缩略图）
     */
    private void convert(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Uploads.Upload upload = mUploads.uploadById(Exchange.param(ex.query(), "id"));
        String modelGroupId = Exchange.param(ex.query(), "modelGroupId");
        if (upload == null || !upload.userId.equals(userId) || !upload.modelGroupId.equals(modelGroupId)
                || modelGroupId.isEmpty()) {
            ex.fail("文件不存在");
            return;
        }
        mUploads.startConversion(modelGroupId);
        JsonObject model = new JsonObject();
        model.addProperty("name", upload.name);
        model.addProperty("modelGroupId", modelGroupId);
        model.addProperty("imagePath", "");
        JsonArray models = new JsonArray();
        models.add(model);
        JsonObject item = new JsonObject();
        item.add("uploadedModels", models);
        ex.ok("item", item);
    }

    /**
     * 模型组的转换进度：taskState（found、done、successed、percent）。BySelf 每次查询推进一步；
     * 没经过这里转换的云端文件视为早已转换完
     */
    private void convertProcess(Exchange ex) throws IOException {
        if (mAccounts.userId(ex) == null) {
            return;
        }
        String modelGroupId = Exchange.param(ex.query(), "modelGroupId");
        Integer percent = mUploads.conversion(modelGroupId);
        if (percent != null && ex.path().endsWith("BySelf")) {
            percent = mUploads.advanceConversion(modelGroupId);
        } else if (percent == null && mFiles.fileByGroup(modelGroupId) != null) {
            percent = 100;
        }
        JsonObject state = new JsonObject();
        state.addProperty("found", percent != null);
        state.addProperty("done", percent != null && percent >= 100);
        state.addProperty("successed", percent != null && percent >= 100);
        state.addProperty("percent", percent == null ? 0 : percent);
        JsonObject item = new JsonObject();
        item.add("taskState", state);
        ex.ok("item", item);
    }
    //</editor-fold>

    /**
     * 保存模型：在用户的云端文件中建文件（模型组为上传时的），记下文件 hash
     */
    private void saveModel(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        String name = ex.field("name");
        String modelGroupId = ex.field("modelGroupId");
        long size;
        try {
            size = Long.parseLong(ex.field("size"));
        } catch (NumberFormatException e) {
            ex.fail("文件大小不正确");
            return;
        }
        if (name.isEmpty() || modelGroupId.isEmpty()) {
            ex.fail("模型名称不能为空");
            return;
        }
        if (mFiles.fileByGroup(modelGroupId) != null) {
            ex.fail("模型已存在");
            return;
        }
        Files.File file = mFiles.createFile(userId, name, extension(name), fileType(name), size, ex.field("addition"),
                modelGroupId);
        synchronized (mFiles) {
            file.imagePath = ex.field("imagePath");
            file.remark = ex.field("remark");
            file.content = mUploads.contentOfGroup(modelGroupId);
        }
        mUploads.saveModelHash(modelGroupId, ex.field("hash"));
        ex.ok("data", file.getId());
    }
}
