package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * 分享：每个用户分享出去的文件、文件夹（链接、访问码、水印、可下载等选项）与用户的水印，存于内存。
 */
public class Shares {

    /**
     * 一个分享；type 为 "0" 文件、"2" 文件夹、"1" 视点，sharepwd 为空时是公开分享
     */
    public static class Share {
        final String id = UUID.randomUUID().toString();
        final String hash = UUID.randomUUID().toString().replace("-", "");
        final String createTimeTicks = Files.nextTime();
        String fileId;
        String type;
        String shareType;
        String sharepwd;
        boolean hasWaterMark;
        String watermarkId;
        boolean download;
        boolean information;
        String userIds;
        String createdUserId;
        int count;

        public String getId() {
            return id;
        }

        public String getHash() {
            return hash;
        }

        public String getFileId() {
            return fileId;
        }

        public String getSharepwd() {
            return sharepwd;
        }

        public boolean hasWaterMark() {
            return hasWaterMark;
        }

        public String getWatermarkId() {
            return watermarkId;
        }
    }

    /**
     * 一个水印；字段名即 JSON 键
     */
    public static class Watermark {
        final String id = UUID.randomUUID().toString();
        String content;
        transient String createdUserId;

        public String getId() {
            return id;
        }
    }

    private final Accounts mAccounts;
    private final Map<String, Share> mShares = new LinkedHashMap<>();
    private final List<Watermark> mWatermarks = new ArrayList<>();

    Shares(Accounts accounts) {
        mAccounts = accounts;
    }

    private String userIdOf(String phone) {
        return Files.userId(mAccounts.byPhone(phone));
    }

    //<editor-fold desc="测试用">

    /**
     * 手机号的用户的分享，先分享的在前
     */
    public synchronized List<Share> sharesOf(String phone) {
        String userId = userIdOf(phone);
        List<Share> found = new ArrayList<>();
        for (Share share : mShares.values()) {
            if (share.createdUserId.equals(userId)) {
                found.add(share);
            }
        }
        return found;
    }

    /**
     * 手机号的用户公开分享一个文件（type "0"）或文件夹（"2"）
     */
    public synchronized Share addShare(String phone, String fileId, String type) {
        return create(userIdOf(phone), fileId, type, "0", "", false, "", false, true, "");
    }

    /**
     * 手机号的用户分享一个文件，访问码为 sharepwd
     */
    public synchronized Share addShare(String phone, String fileId, String type, String sharepwd) {
        return create(userIdOf(phone), fileId, type, "1", sharepwd, false, "", false, true, "");
    }

    /**
     * 给手机号的用户加一个水印
     */
    public synchronized Watermark addWatermark(String phone, String content) {
        Watermark watermark = new Watermark();
        watermark.content = content;
        watermark.createdUserId = userIdOf(phone);
        mWatermarks.add(watermark);
        return watermark;
    }
    //</editor-fold>

    synchronized Share create(String userId, String fileId, String type, String shareType, String sharepwd,
                              boolean hasWaterMark, String watermarkId, boolean download, boolean information, String userIds) {
        Share share = new Share();
        share.createdUserId = userId;
        share.fileId = fileId;
        share.type = type;
        share.shareType = shareType;
        share.sharepwd = sharepwd;
        share.hasWaterMark = hasWaterMark;
        share.watermarkId = watermarkId;
        share.download = download;
        share.information = information;
        share.userIds = userIds;
        mShares.put(share.id, share);
        return share;
    }

    synchronized Share share(String id) {
        return mShares.get(id);
    }

    /**
     * 按分享链接中的 hash 查找，没有时为 null
     */
    synchronized Share byHash(String hash) {
        for (Share share : mShares.values()) {
            if (share.hash.equals(hash)) {
                return share;
            }
        }
        return null;
    }

    synchronized void delete(String id) {
        mShares.remove(id);
    }

    /**
     * 用户的分享：列表类型 "1" 为视点，其他为文件与文件夹；后分享的在前
     */
    synchronized List<Share> list(String userId, String listType) {
        List<Share> found = new ArrayList<>();
        for (Share share : mShares.values()) {
            boolean view = "1".equals(share.type);
            if (share.createdUserId.equals(userId) && view == "1".equals(listType)) {
                found.add(0, share);
            }
        }
        return found;
    }

    synchronized List<Watermark> watermarks(String userId) {
        List<Watermark> found = new ArrayList<>();
        for (Watermark watermark : mWatermarks) {
            if (watermark.createdUserId.equals(userId)) {
                found.add(watermark);
            }
        }
        return found;
    }

    synchronized Watermark watermark(String id) {
        for (Watermark watermark : mWatermarks) {
            if (watermark.id.equals(id)) {
                return watermark;
            }
        }
        return null;
    }
}
