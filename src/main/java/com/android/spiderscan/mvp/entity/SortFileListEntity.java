/*
 * Holds the contents of one category: its folders in sortViewModels and its files as shared
 * FileViewModel records. Only the file list and the folders' own fields have getters. The folder
 * beans carry setters for name and createTimeTicks so the list can rewrite what it displays.
 */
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
        /**
         * No getter exposes the folder list, so Java code here can only reach the files.
         */
        private List<SortViewModelsBean> sortViewModels;
        /**
         * Uses the same FileViewModel as the other file lists, so a file row reads the same keys
         * here as elsewhere.
         */
        private List<FileViewModel> fileViewModels;

        public List<FileViewModel> getFileViewModels() {
            return fileViewModels;
        }

        /**
         * 文件夹
         */
        public static class SortViewModelsBean {
            /**
             * Identifies the folder.
             */
            private String id;
            private String name;
            private String createTimeTicks;
            private String createdUserId;

            public String getId() {
                return id;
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

            /**
             * Replaces the raw tick text, so set it only on a copy shown on screen, not on data
             * that is sent back.
             */
            public void setCreateTimeTicks(String createTimeTicks) {
                this.createTimeTicks = createTimeTicks;
            }
        }
    }
}
