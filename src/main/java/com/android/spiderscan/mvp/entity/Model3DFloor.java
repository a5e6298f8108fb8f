package com.android.spiderscan.mvp.entity;

/**
 * 模型结构树; item is the tree as JSON text, or the server's error text.
 */
public class Model3DFloor extends BaseEntity {
    private String item;

    public String getItem() {
        return item;
    }
}
