/*
 * Mutable holder for five view-related strings. The constructor sets all five at once, and each
 * field has a plain getter and setter. Nothing is checked, so null or empty strings are stored as
 * given.
 */
package com.android.spiderscan.mvp.entity;

public class AddViewPort {
    private String modelGroupId;
    private String viewName;
    private String viewDescription;
    private String viewUrl;
    private String viewPoint;

    /**
     * The arguments are assigned in the order listed. All five are Strings, so swapping two of
     * them still compiles without error.
     */
    public AddViewPort(String modelGroupId, String viewName, String viewDescription, String viewUrl, String viewPoint) {
        this.modelGroupId = modelGroupId;
        this.viewName = viewName;
        this.viewDescription = viewDescription;
        this.viewUrl = viewUrl;
        this.viewPoint = viewPoint;
    }

    public String getModelGroupId() {
        return modelGroupId;
    }

    public void setModelGroupId(String modelGroupId) {
        this.modelGroupId = modelGroupId;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewDescription() {
        return viewDescription;
    }

    public void setViewDescription(String viewDescription) {
        this.viewDescription = viewDescription;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getViewPoint() {
        return viewPoint;
    }

    public void setViewPoint(String viewPoint) {
        this.viewPoint = viewPoint;
    }
}
