package com.android.spiderscan.mvp.entity;

/**
 * Request body of a feedback message (Contact/Add).
 */
public class LeaveMessage {
    private String name;
    private String phone;
    private String email;
    private String message;
    /**
     * A fixed code the caller sends with every message.
     */
    private String captcha;

    public LeaveMessage(String name, String phone, String email, String message, String captcha) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.message = message;
        this.captcha = captcha;
    }
}
