/*
 * Holds one tree-list entry: id and pId say where it belongs, name is the label, data is caller
 * payload, and isChecked and isExpand are the UI state that NewListViewAdapter reads and changes.
 * parent and children live only in memory and are filled by the adapter's build, and toString
 * serializes the remaining fields to JSON with Gson.
 */
package com.android.spiderscan.activity.model.treelist;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点：id / pId 决定父子关系，data 为节点携带的数据。
 * parent、children 不参与序列化，由 NewListViewAdapter 按 id / pId 重新建立。
 */
public class Node {
    private String id;
    private String pId;
    private String name;
    private boolean isChecked;
    private boolean isExpand;
    private Object data;
    private transient Node parent;
    /**
     * Transient keeps Gson from serializing the links, which would otherwise recurse from a child
     * back to its parent.
     */
    private transient List<Node> children;

    public Node(String id, String pId, String name, boolean isChecked, Object data) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.isChecked = isChecked;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时一并收起所有子节点
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        if (!expand) {
            for (Node child : getChildren()) {
                child.setExpand(false);
            }
        }
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        // Created on first use, so callers never see a null list, including for a node built by
        // the constructor.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public boolean isLeaf() {
        return getChildren().isEmpty();
    }

    /**
     * 层级，根节点为 0
     */
    public int getLevel() {
        // Counts parents recursively, so a root's grandchild is level 2. This relies on the parent
        // links having no loop, which the adapter's build prevents.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * 节点的 JSON（含 data），用于缓存
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
