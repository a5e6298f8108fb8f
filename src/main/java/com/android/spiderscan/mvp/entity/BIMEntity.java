package com.android.spiderscan.mvp.entity;

/**
 * Reply of the project list. Callers read only the envelope.
 */
public class BIMEntity extends BaseEntity {
}
