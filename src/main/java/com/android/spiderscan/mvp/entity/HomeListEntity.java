/*
 * Holds the home page's case list, where each row wraps one FileViewModel.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 首页案例列表; each row wraps its file in uploadFileViewModel.
 */
public class HomeListEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        /**
         * No getter exposes the wrapped file, so Java code here cannot read it through this class.
         */
        private FileViewModel uploadFileViewModel;

        public String getId() {
            return id;
        }
    }
}
