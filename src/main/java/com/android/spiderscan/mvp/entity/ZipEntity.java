package com.android.spiderscan.mvp.entity;

/**
 * 模型压缩包: item is the zip's path on the file server.
 */
public class ZipEntity extends BaseEntity {
    private String item;

    public String getItem() {
        return item;
    }
}
