package com.android.spiderscan.mvp.entity;

/**
 * 按 hash 查询文件: data is null when no saved model has this hash.
 */
public class FileByHashEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String modelGroupId;

        public String getModelGroupId() {
            return modelGroupId;
        }
    }
}
