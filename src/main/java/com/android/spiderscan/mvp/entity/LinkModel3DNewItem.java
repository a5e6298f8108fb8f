package com.android.spiderscan.mvp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the model tree: a model (modelName set, keyed by newModelId) or a structure node
 * (keyed by guid). Nodes are cached with Gson, so the fields are the keys of that cache.
 */
public class LinkModel3DNewItem {
    private int newModelId;
    private int parentNewModelId;
    private int orgModelId;
    private String modelName;
    private boolean hasFile;
    /**
     * True for a model that has a structure tree under it.
     */
    private boolean hasData;
    private String guid;
    private String parentGuid;
    private String name;
    private String type;
    private List<String> instanceGuids;

    /**
     * A model node.
     */
    public LinkModel3DNewItem(int newModelId, int parentNewModelId, int orgModelId, String modelName,
                              boolean hasFile, boolean hasData) {
        this.newModelId = newModelId;
        this.parentNewModelId = parentNewModelId;
        this.orgModelId = orgModelId;
        this.modelName = modelName;
        this.hasFile = hasFile;
        this.hasData = hasData;
    }

    /**
     * A structure node; instanceGuids are the component guids it stands for.
     */
    public LinkModel3DNewItem(String guid, String parentGuid, String name, String type, List<String> instanceGuids) {
        this.guid = guid;
        this.parentGuid = parentGuid;
        this.name = name;
        this.type = type;
        this.instanceGuids = instanceGuids;
    }

    public int getNewModelId() {
        return newModelId;
    }

    public int getParentNewModelId() {
        return parentNewModelId;
    }

    public String getModelName() {
        return modelName;
    }

    public boolean isHasFile() {
        return hasFile;
    }

    public boolean isHasData() {
        return hasData;
    }

    public String getGuid() {
        return guid;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public String getName() {
        return name;
    }

    /**
     * Never null: a missing list is replaced by an empty one.
     */
    public List<String> getInstanceGuids() {
        if (instanceGuids == null) {
            instanceGuids = new ArrayList<>();
        }
        return instanceGuids;
    }
}
