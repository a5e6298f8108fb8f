package com.android.spiderscan.mvp.entity;

/**
 * Reply of the app version list. Callers read only the envelope.
 */
public class AppVersionEntity extends BaseEntity {
}
