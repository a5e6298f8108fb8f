package com.android.spiderscan.mvp.entity;

/**
 * 模型分享信息; only the envelope is read.
 */
public class ModelInfoEntity extends BaseEntity {
}
