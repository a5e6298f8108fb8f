package com.android.spiderscan.mvp.entity;

/**
 * Reply of the password reset and change. On failure items holds the messages, the first of
 * which is shown.
 */
public class ForgotPasswordEntity extends BaseEntity {
    private String[] items;

    public String[] getItems() {
        return items;
    }
}
