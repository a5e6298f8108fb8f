package com.android.spiderscan.mvp.entity;

/**
 * Request body that gives a user a project role.
 */
public class RoleUser {
    private String roleId;
    private String userId;

    public RoleUser(String roleId, String userId) {
        this.roleId = roleId;
        this.userId = userId;
    }
}
