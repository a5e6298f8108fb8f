package com.android.spiderscan.mvp.entity;

/**
 * The newest app version: code is compared with the local "v" + versionName, url is the apk.
 */
public class VersionInfoEntity extends BaseEntity {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private String code;
        private String url;
        private String updateContent;

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }

        public String getUpdateContent() {
            return updateContent;
        }
    }
}
