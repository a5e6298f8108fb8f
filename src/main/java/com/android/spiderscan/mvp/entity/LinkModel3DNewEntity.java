package com.android.spiderscan.mvp.entity;

/**
 * Reply of the relation tree read by getBIM3DModelRelationNewList. Callers read only the envelope (code and success).
 */
public class LinkModel3DNewEntity extends BaseEntity {
}
