package com.android.spiderscan.mvp.entity;

/**
 * 更新文件的请求体: ties an uploaded file to a model group. Values come in through the
 * constructor.
 */
public class RelationFile {
    private String id;
    private String fileName;
    private String remark;
    private String description;
    private String imagePath;
    private String modelGroupId;

    public RelationFile(String id, String fileName, String remark, String description, String imagePath,
                        String modelGroupId) {
        this.id = id;
        this.fileName = fileName;
        this.remark = remark;
        this.description = description;
        this.imagePath = imagePath;
        this.modelGroupId = modelGroupId;
    }
}
