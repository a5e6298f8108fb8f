/*
 * Holds four strings given to the constructor in package-private fields with no accessors, so only
 * same-package code reads them.
 */
package com.android.spiderscan.mvp.entity;

public class AddViewBean {
    String UserId;
    String ModelId;
    String Type;
    String Data;

    public AddViewBean(String userId, String modelId, String type, String data) {
        this.UserId = userId;
        this.ModelId = modelId;
        this.Type = type;
        this.Data = data;
    }
}
