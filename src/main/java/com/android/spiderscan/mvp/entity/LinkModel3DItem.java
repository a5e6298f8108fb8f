/*
 * Mutable node with capitalised field names, built through one of three constructors. Each
 * constructor sets ParentId and a different subset of the other fields, leaving the rest at Java
 * defaults (null, 0 or false). The first sets a guid, name and instance-guid list; the second only
 * a name and a has-data flag. The third sets a model id, guid, file flag and matrix and marks the
 * node as a relation. getInstanceGuids is the only getter that replaces a null field, creating and
 * storing an empty list.
 */
package com.android.spiderscan.mvp.entity;

import java.util.ArrayList;
import java.util.List;

public class LinkModel3DItem {
    private String ParentId;
    private int NewModelId;
    /**
     * No constructor sets it, so it stays 0 until setOrgModelId is called.
     */
    private int OrgModelId;
    private String ModelName;
    private boolean HasFile;
    /**
     * Stored as passed, with no copy and no check of its length.
     */
    private List<Double> Matrix;
    /**
     * A wildcard list, so its elements read only as Object. No constructor assigns it, so
     * setChildren is the only way to fill it.
     */
    private List<?> Children;
    private String Guid;
    private boolean IsRelation;
    private List<String> InstanceGuids;
    private boolean IsHasData;

    public LinkModel3DItem(String parentId, String guid, String modelName, List<String> instanceGuids) {
        this.ParentId = parentId;
        // Same value as the int default, so this item's NewModelId is 0 exactly as in one from the
        // second constructor.
        this.NewModelId = 0;
        this.Guid = guid;
        this.ModelName = modelName;
        this.InstanceGuids = instanceGuids;
    }

    /**
     * Guid, Matrix, InstanceGuids and Children stay null here, and IsRelation and HasFile stay
     * false.
     */
    public LinkModel3DItem(String parentId, String modelName, boolean isHasData) {
        this.ParentId = parentId;
        this.ModelName = modelName;
        this.IsHasData = isHasData;
    }

    public LinkModel3DItem(String parentId, int newModelId, String guid, String modelName, boolean hasFile, List<Double> matrix) {
        this.ParentId = parentId;
        this.NewModelId = newModelId;
        this.Guid = guid;
        this.ModelName = modelName;
        this.HasFile = hasFile;
        this.Matrix = matrix;
        // Only this constructor sets IsRelation to true; the other two leave it false until
        // setRelation is called.
        this.IsRelation = true;
    }


    /**
     * Creates and stores an empty ArrayList when the field is null, so items added to the result
     * stay on this node. After setInstanceGuids(null), the next call creates a new list.
     */
    public List<String> getInstanceGuids() {
        if (InstanceGuids == null) {
            InstanceGuids = new ArrayList<>();
        }
        return InstanceGuids;
    }

    public void setInstanceGuids(List<String> instanceGuids) {
        InstanceGuids = instanceGuids;
    }

    public boolean isRelation() {
        return IsRelation;
    }

    public void setRelation(boolean relation) {
        IsRelation = relation;
    }

    public boolean isHasData() {
        return IsHasData;
    }

    public void setHasData(boolean hasData) {
        IsHasData = hasData;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public int getNewModelId() {
        return NewModelId;
    }

    public void setNewModelId(int newModelId) {
        NewModelId = newModelId;
    }

    public int getOrgModelId() {
        return OrgModelId;
    }

    public void setOrgModelId(int orgModelId) {
        OrgModelId = orgModelId;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public boolean isHasFile() {
        return HasFile;
    }

    public void setHasFile(boolean hasFile) {
        HasFile = hasFile;
    }

    public List<Double> getMatrix() {
        return Matrix;
    }

    public void setMatrix(List<Double> matrix) {
        Matrix = matrix;
    }

    public List<?> getChildren() {
        return Children;
    }

    public void setChildren(List<?> children) {
        Children = children;
    }
}
