package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * Reply of the file upload: one entry an uploaded file, with the url it is served at.
 */
public class UploadFileEntity extends BaseEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
