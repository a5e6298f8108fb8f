package com.android.spiderscan.mvp.entity;

/**
 * 文件分享信息; shareModelUrl may end with "&pwd=" and the visit code.
 */
public class ModelShareEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String shareModelUrl;

        public String getShareModelUrl() {
            return shareModelUrl;
        }
    }
}
