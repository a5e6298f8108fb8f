package com.android.spiderscan.mvp.entity;

/**
 * Reply of the model group list. Callers read only the envelope.
 */
public class BIM3DModelEntity extends BaseEntity {
}
