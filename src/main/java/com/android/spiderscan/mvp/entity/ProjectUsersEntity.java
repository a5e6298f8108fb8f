package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * The members of a project, one entry a user.
 */
public class ProjectUsersEntity extends BaseEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
