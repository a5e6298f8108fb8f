package com.android.spiderscan.mvp.entity;

/**
 * Reply of adding a user to a project role (RoleUser). Callers read only the envelope.
 */
public class AddProjectUserEntity extends BaseEntity {
}
