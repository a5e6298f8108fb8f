package com.android.spiderscan.mvp.entity;

/**
 * 云端文件：文件列表、详情、首页案例与分享中的一个文件. Presenters hand it on as JSON, and the
 * screens read it by these keys.
 */
public class FileViewModel {
    private String id;
    private String name;
    private String type;
    /**
     * 0 and 1 open as files; 2 and others open as BIM models of modelGroupId.
     */
    private int fileType;
    private long size;
    private String modelGroupId;
    private String imagePath;
    private String remark;
    /**
     * JSON text with the counters Mark, Measure, View, IsRead and the Download flag.
     */
    private String addition;
    private String createTimeTicks;
    private String createdUserId;
}
