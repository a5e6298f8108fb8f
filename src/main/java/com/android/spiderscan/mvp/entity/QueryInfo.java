package com.android.spiderscan.mvp.entity;

/**
 * Reply of the share info by hash. Callers read only the envelope.
 */
public class QueryInfo extends BaseEntity {
}
