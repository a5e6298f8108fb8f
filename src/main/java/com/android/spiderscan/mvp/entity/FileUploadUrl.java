package com.android.spiderscan.mvp.entity;

/**
 * 文件服务器上传地址; item is the base url the chunks are posted to.
 */
public class FileUploadUrl extends BaseEntity {
    private String item;

    public String getItem() {
        return item;
    }
}
