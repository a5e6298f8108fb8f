package com.android.spiderscan.mvp.entity;

/**
 * Reply of the module upload. Callers read only the envelope.
 */
public class UpLoadEntity extends BaseEntity {
}
