package com.android.spiderscan.mvp.entity;

/**
 * Reply of saving a model addition (view point or mark). Callers read only success.
 */
public class ModelSaveEntity extends BaseEntity {
}
