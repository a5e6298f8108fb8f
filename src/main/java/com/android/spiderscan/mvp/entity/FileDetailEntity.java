package com.android.spiderscan.mvp.entity;

/**
 * 文件详情; data is the saved file record.
 */
public class FileDetailEntity extends BaseEntity {
    private FileViewModel data;

    public FileViewModel getData() {
        return data;
    }

    public void setData(FileViewModel data) {
        this.data = data;
    }
}
