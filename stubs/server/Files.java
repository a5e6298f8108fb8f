package server;

import com.google.gson.Gson;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 云端文件：每个用户的文件、文件夹（分类，可嵌套）、文件与文件夹的关联、外链，存于内存。
 * 文件与文件夹以 createdUserId（账号的 userId）区分所属用户。
 */
public class Files {

    /**
     * 一个文件；字段名即 JSON 键。fileType 0 三维模型、1 二维图纸、其他为文档
     */
    public static class File {
        final String id = UUID.randomUUID().toString();
        String name;
        String type;
        int fileType;
        long size;
        String modelGroupId = UUID.randomUUID().toString();
        String imagePath = "";
        String remark = "";
        String addition = "";
        final String createTimeTicks = nextTime();
        String createdUserId;
        // 文件的内容（文件服务下载的），不在 JSON 中
        transient byte[] content;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getModelGroupId() {
            return modelGroupId;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * 一个文件夹；parentId 为空时在顶层
     */
    public static class Sort {
        final String id = UUID.randomUUID().toString();
        String name;
        String parentId = "";
        final String createTimeTicks = nextTime();
        String createdUserId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 文件与文件夹的关联；一个文件最多在一个文件夹中
     */
    static class Relation {
        final String id = UUID.randomUUID().toString();
        String fileId;
        String sortId;
    }

    /**
     * 一个外链（链接模型）
     */
    static class Link {
        final String id = UUID.randomUUID().toString();
        String name;
        final String modelGroupId = UUID.randomUUID().toString();
        String addition = "{\"imageUrl\":\"\"}";
        final String createTimeTicks = nextTime();
        String createdUserId;
    }

    private static final AtomicLong sLastSeconds = new AtomicLong();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();

    private final Accounts mAccounts;
    private final Map<String, File> mFiles = new LinkedHashMap<>();
    private final Map<String, Sort> mSorts = new LinkedHashMap<>();
    private final List<Relation> mRelations = new ArrayList<>();
    private final List<Link> mLinks = new ArrayList<>();

    Files(Accounts accounts) {
        mAccounts = accounts;
    }

    /**
     * 创建时间（createTimeTicks，App 显示的文字）："yyyy-MM-dd HH:mm:ss"。App 按它排序，
     * 每次都比上一次晚（至少一秒），列表的先后因此确定
     */
    static String nextTime() {
        long seconds = sLastSeconds.accumulateAndGet(System.currentTimeMillis() / 1000, (last, now) -> Math.max(last + 1, now));
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).format(TIME);
    }

    /**
     * 账号的 userId（即用户信息中的 userId）
     */
    static String userId(Accounts.Account account) {
        return GSON.toJsonTree(account).getAsJsonObject().get("userId").getAsString();
    }

    private String userIdOf(String phone) {
        return userId(mAccounts.byPhone(phone));
    }

    //<editor-fold desc="测试用">

    /**
     * 给手机号的用户加一个文件（在顶层）
     */
    public synchronized File addFile(String phone, String name, String type, int fileType, long size) {
        return createFile(userIdOf(phone), name, type, fileType, size, "");
    }

    /**
     * 给手机号的用户加一个内容为 content 的文件（在顶层），addition 为其权限等附加信息（JSON 文本）
     */
    public synchronized File addFile(String phone, String name, String type, int fileType, byte[] content,
                                     String addition) {
        File file = createFile(userIdOf(phone), name, type, fileType, content.length, addition);
        file.content = content;
        return file;
    }

    /**
     * 给手机号的用户加一个文件夹，parentId 为空时在顶层
     */
    public synchronized Sort addSort(String phone, String name, String parentId) {
        return createSort(userIdOf(phone), name, parentId);
    }

    /**
     * 把文件放进文件夹
     */
    public synchronized void putInSort(File file, Sort sort) {
        relate(file.id, sort.id);
    }

    public synchronized void addLink(String phone, String name) {
        Link link = new Link();
        link.name = name;
        link.createdUserId = userIdOf(phone);
        mLinks.add(link);
    }

    /**
     * 手机号的用户不在文件夹中的文件
     */
    public synchronized List<File> topFiles(String phone) {
        return filesIn(userIdOf(phone), "");
    }

    /**
     * 文件现在所在的文件夹 id，不在文件夹中时为空串
     */
    public synchronized String sortOf(File file) {
        for (Relation relation : mRelations) {
            if (relation.fileId.equals(file.id)) {
                return relation.sortId;
            }
        }
        return "";
    }
    //</editor-fold>

    //<editor-fold desc="文件">

    synchronized File createFile(String userId, String name, String type, int fileType, long size, String addition) {
        File file = new File();
        file.name = name;
        file.type = type;
        file.fileType = fileType;
        file.size = size;
        file.addition = addition;
        file.createdUserId = userId;
        mFiles.put(file.id, file);
        return file;
    }

    /**
     * 以给定的模型组建文件（上传后保存的模型）
     */
    synchronized File createFile(String userId, String name, String type, int fileType, long size, String addition,
                                 String modelGroupId) {
        File file = createFile(userId, name, type, fileType, size, addition);
        file.modelGroupId = modelGroupId;
        return file;
    }

    public synchronized File file(String id) {
        return mFiles.get(id);
    }

    /**
     * 按 modelGroupId 找文件，没有时为 null
     */
    public synchronized File fileByGroup(String modelGroupId) {
        for (File file : mFiles.values()) {
            if (file.modelGroupId.equals(modelGroupId)) {
                return file;
            }
        }
        return null;
    }

    synchronized void deleteFile(String id) {
        mFiles.remove(id);
        mRelations.removeIf(relation -> relation.fileId.equals(id));
    }

    /**
     * 用户所有文件的大小之和（字节）
     */
    synchronized long usedBytes(String userId) {
        long used = 0;
        for (File file : mFiles.values()) {
            if (file.createdUserId.equals(userId)) {
                used += file.size;
            }
        }
        return used;
    }

    /**
     * 用户在文件夹 sortId 中的文件；sortId 为空时为不在任何文件夹中的文件
     */
    synchronized List<File> filesIn(String userId, String sortId) {
        List<File> found = filesOf(userId);
        found.removeIf(file -> !sortOf(file).equals(sortId));
        return found;
    }

    /**
     * 用户的全部文件
     */
    synchronized List<File> filesOf(String userId) {
        List<File> found = new ArrayList<>();
        for (File file : mFiles.values()) {
            if (file.createdUserId.equals(userId)) {
                found.add(file);
            }
        }
        return found;
    }
    //</editor-fold>

    //<editor-fold desc="文件夹">

    synchronized Sort createSort(String userId, String name, String parentId) {
        Sort sort = new Sort();
        sort.name = name;
        sort.parentId = parentId;
        sort.createdUserId = userId;
        mSorts.put(sort.id, sort);
        return sort;
    }

    public synchronized Sort sort(String id) {
        return mSorts.get(id);
    }

    /**
     * 用户在 parentId 下的文件夹
     */
    synchronized List<Sort> sortsIn(String userId, String parentId) {
        List<Sort> found = new ArrayList<>();
        for (Sort sort : mSorts.values()) {
            if (sort.createdUserId.equals(userId) && sort.parentId.equals(parentId)) {
                found.add(sort);
            }
        }
        return found;
    }

    /**
     * ancestorId 是否为 id 自身或其上级文件夹
     */
    synchronized boolean isWithin(String id, String ancestorId) {
        for (Sort sort = mSorts.get(id); sort != null; sort = mSorts.get(sort.parentId)) {
            if (sort.id.equals(ancestorId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除文件夹，连同其下的文件夹与文件
     */
    synchronized void deleteSort(String id) {
        for (Sort child : new ArrayList<>(mSorts.values())) {
            if (child.parentId.equals(id)) {
                deleteSort(child.id);
            }
        }
        for (Relation relation : new ArrayList<>(mRelations)) {
            if (relation.sortId.equals(id)) {
                deleteFile(relation.fileId);
            }
        }
        mSorts.remove(id);
    }
    //</editor-fold>

    //<editor-fold desc="关联">

    /**
     * 把文件放进文件夹（原来的关联被替换），返回关联
     */
    synchronized Relation relate(String fileId, String sortId) {
        mRelations.removeIf(relation -> relation.fileId.equals(fileId));
        Relation relation = new Relation();
        relation.fileId = fileId;
        relation.sortId = sortId;
        mRelations.add(relation);
        return relation;
    }

    synchronized Relation relation(String fileId, String sortId) {
        for (Relation relation : mRelations) {
            if (relation.fileId.equals(fileId) && relation.sortId.equals(sortId)) {
                return relation;
            }
        }
        return null;
    }

    synchronized Relation relationById(String id) {
        for (Relation relation : mRelations) {
            if (relation.id.equals(id)) {
                return relation;
            }
        }
        return null;
    }

    synchronized boolean removeRelation(String fileId, String sortId) {
        return mRelations.removeIf(relation -> relation.fileId.equals(fileId) && relation.sortId.equals(sortId));
    }
    //</editor-fold>

    synchronized List<Link> links(String userId) {
        List<Link> found = new ArrayList<>();
        for (Link link : mLinks) {
            if (link.createdUserId.equals(userId)) {
                found.add(link);
            }
        }
        return found;
    }
}
