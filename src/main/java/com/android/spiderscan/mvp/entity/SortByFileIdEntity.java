package com.android.spiderscan.mvp.entity;

/**
 * 文件所在分类的关联; data.id is the relation id that UpdateSortRelation takes.
 */
public class SortByFileIdEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
