/*
 * Maps the profile reply: the envelope comes from BaseEntity, and item holds the user's id, name,
 * phone number, email and picture.
 */
package com.android.spiderscan.mvp.entity;

import java.io.Serializable;

/**
 * The signed-in user's profile, cached under "UserInfoEntity". item is also posted back as the
 * profile body.
 */
public class UserInfoEntity extends BaseEntity {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    /**
     * Serializable, so the profile can be written with Java serialization, for example into an
     * Intent extra or a Bundle; every field is a String, so no other type needs to be
     * serializable.
     */
    public static class ItemBean implements Serializable {
        private String userId;
        private String name;
        private String phoneNumber;
        private String email;
        private String picture;

        /**
         * userId has no setter, so editing the other fields keeps the id the server sent.
         */
        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
