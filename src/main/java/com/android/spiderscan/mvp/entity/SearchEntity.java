/*
 * Holds the result of a global search: data holds one list of matching files and one list of
 * external links. The screen merges both into a single list, with each bean serving directly as a
 * row. It sets showTop on the row that starts each group so a title is drawn above it. The name
 * and createTimeTicks setters let it rewrite a row's shown values in place. Both row types extend
 * BaseEntity, so each row also carries whatever fields BaseEntity declares.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 全局搜索结果. The beans are list rows too: the screen sets tag and showTop on them.
 */
public class SearchEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * File matches; they are placed in the same list as the links, and the first of them gets
         * showTop.
         */
        private List<FileViewModelsBean> fileViewModels;
        /**
         * External link matches, grouped apart from the files, with their own first row marked by
         * showTop.
         */
        private List<LinksViewModelsBean> linksViewModels;

        public List<FileViewModelsBean> getFileViewModels() {
            return fileViewModels;
        }

        public List<LinksViewModelsBean> getLinksViewModels() {
            return linksViewModels;
        }

        /**
         * 文件
         */
        public static class FileViewModelsBean extends BaseEntity {
            private String id;
            private String name;
            private String type;
            /**
             * 0 and 1 open as files; 2 and others open as BIM models of modelGroupId.
             */
            private int fileType;
            /**
             * A long, so a file of several gigabytes still fits.
             */
            private long size;
            /**
             * Only used when fileType sends the row to the BIM viewer. For example, with fileType
             * 2 the row opens the model group named here, while with 0 or 1 it opens as a plain
             * file.
             */
            private String modelGroupId;
            private String imagePath;
            private String remark;
            /**
             * JSON text with the counters Mark, Measure, View, IsRead and the Download flag.
             */
            private String addition;
            /**
             * Kept as text, so any date formatting or comparison has to parse it first.
             */
            private String createTimeTicks;
            private String createdUserId;
            /**
             * Set on the first row of a group, which shows the group title.
             */
            private boolean showTop;

            public String getId() {
                return id;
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

            /**
             * 0 and 1 open the file itself; any other value opens the model of getModelGroupId.
             */
            public int getFileType() {
                return fileType;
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

            public String getImagePath() {
                return imagePath;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public String getRemark() {
                return remark;
            }

            public String getAddition() {
                return addition;
            }

            public String getCreateTimeTicks() {
                return createTimeTicks;
            }

            /**
             * Lets the screen replace the raw value with text formatted for display on the row.
             */
            public void setCreateTimeTicks(String createTimeTicks) {
                this.createTimeTicks = createTimeTicks;
            }

            public boolean isShowTop() {
                return showTop;
            }

            /**
             * The flag stays false until set. If beans are reused in a new order, a row that no
             * longer starts a group must be set back to false, or it draws a second title.
             */
            public void setShowTop(boolean showTop) {
                this.showTop = showTop;
            }
        }

        /**
         * 外链
         */
        public static class LinksViewModelsBean extends BaseEntity {
            private String id;
            private String name;
            /**
             * JSON text; imageUrl is the thumbnail.
             */
            private String addition;
            private String createTimeTicks;
            /**
             * Marks the first link row, which draws the links group title.
             */
            private boolean showTop;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddition() {
                return addition;
            }

            public String getCreateTimeTicks() {
                return createTimeTicks;
            }

            public void setCreateTimeTicks(String createTimeTicks) {
                this.createTimeTicks = createTimeTicks;
            }

            public boolean isShowTop() {
                return showTop;
            }

            public void setShowTop(boolean showTop) {
                this.showTop = showTop;
            }
        }
    }
}
