package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * The user's watermarks, one entry a text. The reply is passed on as JSON, so data has no
 * accessor.
 */
public class WaterMarkEntity extends BaseEntity {
    private List<DataBean> data;

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
