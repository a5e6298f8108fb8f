/*
 * Mutable bean holding a user's id and name, bound from request bodies and form parts and returned
 * as JSON by the endpoints.
 */
package com.android.spiderscan.andserver.model;

/**
 * 用户信息（本地服务接口的请求体/返回值）
 */
public class UserInfo {

    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
