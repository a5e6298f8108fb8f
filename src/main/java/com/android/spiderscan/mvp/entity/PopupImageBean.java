package com.android.spiderscan.mvp.entity;

/**
 * One row of a popup list: an icon and a name, or a name with a check mark.
 */
public class PopupImageBean {
    private int resId;
    private String name;
    private boolean isCheck;

    public PopupImageBean(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public PopupImageBean(String name, boolean check) {
        this.name = name;
        this.isCheck = check;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
