package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 分类下的文件夹和文件. The list reader flattens data into one list: folders
 * first, then files.
 */
public class SortFileListEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<SortViewModelsBean> sortViewModels;
        private List<FileViewModelsBean> fileViewModels;

        public List<SortViewModelsBean> getSortViewModels() {
            return sortViewModels;
        }

        public void setSortViewModels(List<SortViewModelsBean> sortViewModels) {
            this.sortViewModels = sortViewModels;
        }

        public List<FileViewModelsBean> getFileViewModels() {
            return fileViewModels;
        }

        public void setFileViewModels(List<FileViewModelsBean> fileViewModels) {
            this.fileViewModels = fileViewModels;
        }

        /**
         * 文件夹
         */
        public static class SortViewModelsBean {
            private String id;
            private String name;
            private String createTimeTicks;
            private String createdUserId;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCreateTimeTicks() {
                return createTimeTicks;
            }

            public void setCreateTimeTicks(String createTimeTicks) {
                this.createTimeTicks = createTimeTicks;
            }

            public String getCreatedUserId() {
                return createdUserId;
            }

            public void setCreatedUserId(String createdUserId) {
                this.createdUserId = createdUserId;
            }
        }

        /**
         * 文件
         */
        public static class FileViewModelsBean {
            private String id;
            private String name;
            private String type;
            /**
             * 0 and 1 open as files; 2 and others open as BIM models of modelGroupId.
             */
            private int fileType;
            private long size;
            private String modelGroupId;
            private String imagePath;
            private String remark;
            /**
             * JSON text with the counters Mark, Measure, View, IsRead and the Download flag.
             */
            private String addition;
            private String createTimeTicks;
            private String createdUserId;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getFileType() {
                return fileType;
            }

            public void setFileType(int fileType) {
                this.fileType = fileType;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public String getModelGroupId() {
                return modelGroupId;
            }

            public void setModelGroupId(String modelGroupId) {
                this.modelGroupId = modelGroupId;
            }

            public String getImagePath() {
                return imagePath;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getAddition() {
                return addition;
            }

            public void setAddition(String addition) {
                this.addition = addition;
            }

            public String getCreateTimeTicks() {
                return createTimeTicks;
            }

            public void setCreateTimeTicks(String createTimeTicks) {
                this.createTimeTicks = createTimeTicks;
            }

            public String getCreatedUserId() {
                return createdUserId;
            }

            public void setCreatedUserId(String createdUserId) {
                this.createdUserId = createdUserId;
            }
        }
    }
}
