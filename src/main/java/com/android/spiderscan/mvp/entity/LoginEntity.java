package com.android.spiderscan.mvp.entity;

/**
 * Reply of the sign-in. subjectId holds "<token type> <access token>" and providerUserId the
 * refresh token.
 */
public class LoginEntity extends BaseEntity {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private String subjectId;
        private String providerUserId;

        public String getSubjectId() {
            return subjectId;
        }

        public String getProviderUserId() {
            return providerUserId;
        }
    }
}
