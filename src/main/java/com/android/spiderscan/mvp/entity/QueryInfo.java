package com.android.spiderscan.mvp.entity;

/**
 * Reply of the share info by hash: the share and the file it shares. Callers read it as JSON
 * (BIMPresenter turns the entity back into text), so only what they read is kept here.
 */
public class QueryInfo extends BaseEntity {
    private DataBean data;

    public static class DataBean {
        private String id;
        private String sharepwd;
        private String shareModelUrl;
        private FileViewModel uploadFileViewModel;
    }
}
