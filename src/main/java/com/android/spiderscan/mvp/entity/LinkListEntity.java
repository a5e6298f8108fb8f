/*
 * Response type extending BaseEntity that holds a total count and a list of DataBean rows. Each
 * row carries ids, a user name, creation values and a soft-delete flag. Each row also has two
 * package-private booleans, isCheck and isSelected. They start false, change through setCheck and
 * setSelected, and come from JSON only if it has keys with those exact names.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

public class LinkListEntity extends BaseEntity {
    /**
     * Read from the response, not computed from data, so it need not equal data.size().
     */
    private int total;
    /**
     * Null when absent, and the getter returns the stored list itself, so edits through it change
     * this entity.
     */
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Getters return stored values unchanged. Missing strings stay null and softDeleted stays
     * false.
     */
    public static class DataBean {
        private String id;
        private String contactsUserId;
        private String contactsUserName;
        private String addition;
        private String createTime;
        /**
         * Held as a String rather than a number, so any numeric comparison must parse it first.
         */
        private String createTimeTicks;
        private String createdUserId;
        private boolean softDeleted;


        /**
         * Both flags are package-private, so same-package code can also write them directly,
         * bypassing the setters.
         */
        boolean isCheck;
        boolean isSelected;

        /**
         * Returns isCheck; isSelected is a separate flag, and setting one never changes the other.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContactsUserId() {
            return contactsUserId;
        }

        public void setContactsUserId(String contactsUserId) {
            this.contactsUserId = contactsUserId;
        }

        public String getContactsUserName() {
            return contactsUserName;
        }

        public void setContactsUserName(String contactsUserName) {
            this.contactsUserName = contactsUserName;
        }

        public String getAddition() {
            return addition;
        }

        public void setAddition(String addition) {
            this.addition = addition;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateTimeTicks() {
            return createTimeTicks;
        }

        public void setCreateTimeTicks(String createTimeTicks) {
            this.createTimeTicks = createTimeTicks;
        }

        public String getCreatedUserId() {
            return createdUserId;
        }

        public void setCreatedUserId(String createdUserId) {
            this.createdUserId = createdUserId;
        }

        public boolean isSoftDeleted() {
            return softDeleted;
        }

        public void setSoftDeleted(boolean softDeleted) {
            this.softDeleted = softDeleted;
        }
    }
}
