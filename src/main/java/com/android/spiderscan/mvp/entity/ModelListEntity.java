/*
 * Describes a list of model files. Its DataBean serves both for entries from the server and for
 * files found on the device, which a caller builds field by field with the setters. modelType and
 * createTime can only be set here, since neither has a getter.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 模型文件列表. DataBean also describes a file found on the device.
 */
public class ModelListEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Lets a caller put in a list built from device files in place of a server reply.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String path;
        /**
         * Type as the upper-case extension, e.g. DWG.
         */
        private String type;
        /**
         * 1 二维图纸, 2 三维模型, 3 文档
         */
        private int modelType;
        /**
         * A long, so files larger than 2 GB keep their exact size.
         */
        private long size;
        /**
         * Epoch milliseconds as text.
         */
        private String createTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setModelType(int modelType) {
            this.modelType = modelType;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        /**
         * Takes text, not a number: 1000 milliseconds after the epoch is stored as "1000".
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
