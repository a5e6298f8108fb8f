/*
 * Keeps upload, conversion and model-hash state in memory, and each method of Uploads is
 * synchronized on the instance, which UploadApi also locks when it reads an Upload's fields. An
 * upload is found by user and hash, keeping the chunk count from its first call, and its chunks
 * are joined in chunk-number order only once every number below totalChunks is present, after
 * which they are dropped.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 文件服务的上传与模型转换：按块上传的文件（以用户与文件 hash 区分）、上传文件的模型组、
 * 各模型组的转换进度、保存为模型的文件 hash，存于内存。
 */
public class Uploads {

    /**
     * 每次查询进度，转换前进的百分比
     */
    static final int PERCENT_PER_POLL = 50;

    /**
     * 一次上传：块号 -> 块内容；块都到齐后拼成 content
     */
    static class Upload {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final String hash;
        final int totalChunks;
        final Map<Integer, byte[]> chunks = new TreeMap<>();
        String name = "";
        byte[] content;
        String modelGroupId = "";
        String description = "";

        Upload(String userId, String hash, int totalChunks) {
            this.userId = userId;
            this.hash = hash;
            this.totalChunks = totalChunks;
        }

        /**
         * 0 未上传、1 上传了一部分、2 已上传完
         */
        int status() {
            return content != null ? 2 : chunks.isEmpty() ? 0 : 1;
        }

        List<Integer> missingChunks() {
            List<Integer> missing = new ArrayList<>();
            if (content == null) {
                for (int i = 0; i < totalChunks; i++) {
                    if (!chunks.containsKey(i)) {
                        missing.add(i);
                    }
                }
            }
            return missing;
        }
    }

    private final Map<String, Upload> mUploads = new LinkedHashMap<>();
    // 模型组 -> 转换进度（百分比）
    private final Map<String, Integer> mConversions = new LinkedHashMap<>();
    // 模型组 -> 保存模型时的文件 hash
    private final Map<String, String> mModelHashes = new LinkedHashMap<>();
    private int mReceivedChunks;

    //<editor-fold desc="测试用">

    /**
     * 收到的上传块数（所有用户）
     */
    public synchronized int receivedChunks() {
        return mReceivedChunks;
    }
    //</editor-fold>

    //<editor-fold desc="上传">

    /**
     * 用户该 hash 的上传，没有时以 totalChunks 块新建
     */
    synchronized Upload upload(String userId, String hash, int totalChunks) {
        for (Upload upload : mUploads.values()) {
            if (upload.userId.equals(userId) && upload.hash.equals(hash)) {
                return upload;
            }
        }
        Upload upload = new Upload(userId, hash, totalChunks);
        mUploads.put(upload.id, upload);
        return upload;
    }

    synchronized Upload uploadById(String id) {
        return mUploads.get(id);
    }

    /**
     * 存一块；块都到齐后按块号拼成文件，返回 true
     */
    synchronized boolean addChunk(Upload upload, int number, byte[] bytes, String fileName) {
        mReceivedChunks++;
        if (upload.content != null) {
            return false;
        }
        upload.chunks.put(number, bytes);
        upload.name = fileName;
        if (!upload.missingChunks().isEmpty()) {
            return false;
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] chunk : upload.chunks.values()) {
            content.writeBytes(chunk);
        }
        upload.content = content.toByteArray();
        upload.chunks.clear();
        return true;
    }

    synchronized byte[] content(Upload upload) {
        return upload.content;
    }

    /**
     * 拼出的文件与 hash 不符：丢掉已收的块，重新上传
     */
    /**
     * 关联到模型组的上传文件的内容，没有时为 null
     */
    synchronized byte[] contentOfGroup(String modelGroupId) {
        for (Upload upload : mUploads.values()) {
            if (upload.modelGroupId.equals(modelGroupId)) {
                return upload.content;
            }
        }
        return null;
    }

    synchronized void discard(Upload upload) {
        upload.content = null;
        upload.chunks.clear();
    }
    //</editor-fold>

    //<editor-fold desc="转换">

    /**
     * 开始转换模型组（已开始的不变）
     */
    synchronized void startConversion(String modelGroupId) {
        mConversions.putIfAbsent(modelGroupId, 0);
    }

    /**
     * 转换进度（百分比），没有转换时为 null
     */
    synchronized Integer conversion(String modelGroupId) {
        return mConversions.get(modelGroupId);
    }

    /**
     * 转换向前推进一步，返回新的进度
     */
    synchronized int advanceConversion(String modelGroupId) {
        int percent = Math.min(100, mConversions.get(modelGroupId) + PERCENT_PER_POLL);
        mConversions.put(modelGroupId, percent);
        return percent;
    }
    //</editor-fold>

    //<editor-fold desc="模型">

    synchronized void saveModelHash(String modelGroupId, String hash) {
        mModelHashes.put(modelGroupId, hash);
    }

    /**
     * 该 hash 保存过的模型组
     */
    synchronized List<String> groupsOfHash(String hash) {
        List<String> groups = new ArrayList<>();
        for (Map.Entry<String, String> entry : mModelHashes.entrySet()) {
            if (entry.getValue().equals(hash)) {
                groups.add(entry.getKey());
            }
        }
        return groups;
    }
    //</editor-fold>
}
