package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * The additions saved on a model: marks (type 0) and view points (type 2). data of an entry is
 * the JSON text that was posted (name, data, url or viewPort, createTime).
 */
public class BIMViewPortEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String userId;
        private int type;
        private String data;
        private String createTimeTicks;

        /**
         * Screen state only: the checked view point, and whether a record is shown. Both start
         * false.
         */
        boolean isCheck;
        boolean isDisplay;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public int getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        public String getCreateTimeTicks() {
            return createTimeTicks;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public boolean isDisplay() {
            return isDisplay;
        }
    }
}
