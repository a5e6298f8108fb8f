package com.android.spiderscan.mvp.entity;

/**
 * The save reply of a view point, read back from the presenter's JSON. Callers read only success.
 */
public class AddViewPortEntity extends BaseEntity {
}
