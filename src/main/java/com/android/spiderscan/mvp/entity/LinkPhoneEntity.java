package com.android.spiderscan.mvp.entity;

/**
 * Reply of the user lookup by phone number: the envelope and the user found, in the same shape
 * as the profile item.
 */
public class LinkPhoneEntity extends BaseEntity {
    private UserInfoEntity.ItemBean item;

    public UserInfoEntity.ItemBean getItem() {
        return item;
    }
}
