package com.android.spiderscan.mvp.entity;

/**
 * 构件属性; item is a Model3DComponentData as JSON text, or the server's error text.
 */
public class Model3DComponent extends BaseEntity {
    private String item;

    public String getItem() {
        return item;
    }
}
