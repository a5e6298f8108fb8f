package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 模型的结构与附加数据：每个文件（模型组）的模型、楼层与构件、链接的模型，
 * 模型上保存的视点与标注，以及上传的图片，存于内存。
 */
public class Models {

    /**
     * 一个模型：文件的模型组；linked 为链接到它的模型
     */
    static class Model {
        final Files.File mFile;
        final List<Floor> mFloors = new ArrayList<>();
        final List<Model> mLinked = new ArrayList<>();
        final Map<String, Component> mComponents = new LinkedHashMap<>();

        Model(Files.File file) {
            mFile = file;
        }
    }

    /**
     * 空间结构中的一层，instanceGuids 为其中的构件
     */
    public static class Floor {
        final String mGuid = UUID.randomUUID().toString();
        final String mName;
        final List<String> mInstanceGuids = new ArrayList<>();

        Floor(String name) {
            mName = name;
        }
    }

    /**
     * 一个构件及其属性（属性名 -> 值）
     */
    public static class Component {
        final String mGuid = UUID.randomUUID().toString();
        final String mName;
        final String mType;
        final Map<String, String> mProperties;

        Component(String name, String type, Map<String, String> properties) {
            mName = name;
            mType = type;
            mProperties = properties;
        }

        public String getGuid() {
            return mGuid;
        }
    }

    /**
     * 模型上保存的一条附加数据：type 0 标注、2 视点；data 为 App 提交的 JSON 文本。字段名即 JSON 键
     */
    public static class Addition {
        final String id = UUID.randomUUID().toString();
        String modelId;
        String userId;
        int type;
        String data;
        final String createTimeTicks = String.valueOf(sLastTicks.accumulateAndGet(System.currentTimeMillis(),
                (last, now) -> Math.max(last + 1, now)));

        public String getId() {
            return id;
        }

        public String getData() {
            return data;
        }
    }

    private static final AtomicLong sLastTicks = new AtomicLong();

    private final Files mFiles;
    private final Map<String, Model> mModels = new LinkedHashMap<>();
    private final List<Addition> mAdditions = new ArrayList<>();
    private final Map<String, byte[]> mUploads = new LinkedHashMap<>();

    Models(Files files) {
        mFiles = files;
    }

    //<editor-fold desc="测试用">

    /**
     * 给文件的模型加一层
     */
    public synchronized Floor addFloor(Files.File file, String name) {
        Floor floor = new Floor(name);
        model(file).mFloors.add(floor);
        return floor;
    }

    /**
     * 在一层中加一个构件
     */
    public synchronized Component addComponent(Files.File file, Floor floor, String name, String type,
                                               Map<String, String> properties) {
        Component component = new Component(name, type, properties);
        model(file).mComponents.put(component.mGuid, component);
        floor.mInstanceGuids.add(component.mGuid);
        return component;
    }

    /**
     * 把 linked 的模型链接到 file 的模型下
     */
    public synchronized void link(Files.File file, Files.File linked) {
        model(file).mLinked.add(model(linked));
    }

    /**
     * 文件的主人在文件的模型上存一条附加数据（type 0 标注、2 视点），data 为 JSON 文本
     */
    public synchronized Addition addAddition(Files.File file, int type, String data) {
        return addAddition(file.getId(), file.createdUserId, type, data);
    }

    /**
     * 模型（文件 id）上保存的附加数据
     */
    public synchronized List<Addition> additions(String modelId) {
        List<Addition> found = new ArrayList<>();
        for (Addition addition : mAdditions) {
            if (addition.modelId.equals(modelId)) {
                found.add(addition);
            }
        }
        return found;
    }
    //</editor-fold>

    /**
     * 文件的模型，第一次用到时建立
     */
    synchronized Model model(Files.File file) {
        Model model = mModels.get(file.getModelGroupId());
        if (model == null) {
            model = new Model(file);
            mModels.put(file.getModelGroupId(), model);
        }
        return model;
    }

    /**
     * 模型组的模型；组不是任何文件的时为 null
     */
    synchronized Model modelOfGroup(String modelGroupId) {
        Files.File file = mFiles.fileByGroup(modelGroupId);
        return file == null ? null : model(file);
    }

    synchronized Addition addAddition(String modelId, String userId, int type, String data) {
        Addition addition = new Addition();
        addition.modelId = modelId;
        addition.userId = userId;
        addition.type = type;
        addition.data = data;
        mAdditions.add(addition);
        return addition;
    }

    synchronized Addition addition(String id) {
        for (Addition addition : mAdditions) {
            if (addition.id.equals(id)) {
                return addition;
            }
        }
        return null;
    }

    synchronized void removeAddition(Addition addition) {
        mAdditions.remove(addition);
    }

    /**
     * 保存上传的文件，返回其在 files/ 下的路径
     */
    synchronized String saveUpload(String name, byte[] bytes) {
        String path = "uploads/" + UUID.randomUUID() + "/" + name;
        mUploads.put(path, bytes);
        return path;
    }

    synchronized byte[] upload(String path) {
        return mUploads.get(path);
    }
}
