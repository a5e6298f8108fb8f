package com.android.spiderscan.mvp.entity;

/**
 * Reply of another user's profile by id. Callers read only the envelope.
 */
public class OtherInfoEntity extends BaseEntity {
}
