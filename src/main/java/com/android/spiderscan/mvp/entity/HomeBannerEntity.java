/*
 * Holds the home page's banner list: each banner has a title, an image path and the page a tap
 * opens. The list arrives through getData or is supplied with setData.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 首页活动横幅
 */
public class HomeBannerEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Replaces the whole list; passing null leaves getData returning null.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String bannerImagePath;
        /**
         * Page opened on a tap; empty means the banner opens nothing.
         */
        private String activeUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBannerImagePath() {
            return bannerImagePath;
        }

        public String getActiveUrl() {
            return activeUrl;
        }
    }
}
