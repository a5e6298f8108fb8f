package com.android.spiderscan.mvp.entity;

/**
 * Reply to one uploaded chunk. item stays null until the last chunk completes the file.
 */
public class FileUploadEntity extends BaseEntity {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private String id;
        private String name;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }
    }
}
