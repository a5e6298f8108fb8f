package com.android.spiderscan.mvp.entity;

/**
 * Reply of the captcha request and of phone registration. Callers read only the envelope.
 */
public class ValidateCodeEntity extends BaseEntity {
}
