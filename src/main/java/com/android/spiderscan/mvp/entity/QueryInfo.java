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
        private UploadFileViewModelBean uploadFileViewModel;
    }

    /**
     * The shared file. fileType 0 is a 3D model, 1 a 2D drawing, others documents.
     */
    public static class UploadFileViewModelBean {
        private String id;
        private String name;
        private String type;
        private int fileType;
        private String modelGroupId;
        private String addition;
    }
}
