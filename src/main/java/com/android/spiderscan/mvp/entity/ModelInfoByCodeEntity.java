package com.android.spiderscan.mvp.entity;

/**
 * Reply of the share lookup by hash and code. Callers read only the envelope.
 */
public class ModelInfoByCodeEntity extends BaseEntity {
}
