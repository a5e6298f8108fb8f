/*
 * Plain holder for an API reply: a success flag, an error code and message, and a data payload of
 * any type, each with a getter and setter.
 */
package com.android.spiderscan.andserver.model;

/**
 * 接口返回的数据：成功标志、错误码、错误信息和数据
 */
public class ReturnData {

    /**
     * Exposed through isSuccess and setSuccess, so bean-style tools see the property as success.
     */
    private boolean isSuccess;
    private int errorCode;
    private String errorMsg;
    private Object data;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
