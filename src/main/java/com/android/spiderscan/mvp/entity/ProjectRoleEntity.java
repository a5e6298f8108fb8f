package com.android.spiderscan.mvp.entity;

/**
 * Reply of the project roles of a user. Callers read only the envelope.
 */
public class ProjectRoleEntity extends BaseEntity {
}
