package com.android.spiderscan.mvp.entity;

/**
 * The model of a model group; data is a single object.
 */
public class ModelEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
