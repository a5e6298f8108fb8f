package com.android.spiderscan.mvp.entity;

import java.io.Serializable;

/**
 * The envelope every reply of the service carries: success, code and message. The token replies
 * (connect/token) carry access_token instead, which Presenter also takes for a success.
 */
public class BaseEntity implements Serializable {
    private boolean success;
    private int code;
    private String message;
    private String access_token;
    //列表中标记分组的标签
    private String tag;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
