/*
 * Holds the user's share list. Each share has an id, an optional visit code, its link, its
 * creation time and the shared file. That file also carries a visit count and a share state.
 * setCreateTimeTicks lets the list replace the raw timestamp with text to display.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 分享列表; each share wraps the shared file in uploadFileViewModel.
 */
public class ShareListEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        /**
         * Visit code; empty when the share has none.
         */
        private String sharepwd;
        /**
         * The link the share hands out.
         */
        private String shareModelUrl;
        private String createTimeTicks;
        /**
         * No getter exposes this wrapped file, so Java code cannot read the file, its count or its
         * share state through this class.
         */
        private UploadFileViewModelBean uploadFileViewModel;

        public String getId() {
            return id;
        }

        public String getSharepwd() {
            return sharepwd;
        }

        public String getShareModelUrl() {
            return shareModelUrl;
        }

        public String getCreateTimeTicks() {
            return createTimeTicks;
        }

        /**
         * Overwrites the raw value, so a row whose time has been set for display no longer holds
         * the server's original value.
         */
        public void setCreateTimeTicks(String createTimeTicks) {
            this.createTimeTicks = createTimeTicks;
        }

        /**
         * 分享的文件，带访问次数与分享状态
         */
        public static class UploadFileViewModelBean extends FileViewModel {
            /**
             * 访问次数, as text.
             */
            private String count;
            /**
             * "0" while not shared.
             */
            private String shareState;
        }
    }
}
