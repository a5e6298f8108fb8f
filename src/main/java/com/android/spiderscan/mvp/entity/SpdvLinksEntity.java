/*
 * Maps a reply whose data is a list of link entries onto Java objects; the envelope fields come
 * from BaseEntity, and each DataBean carries one link's ids, name, creator, creation ticks and an
 * addition string.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 外链列表
 */
public class SpdvLinksEntity extends BaseEntity {
    /**
     * Null until it is filled from a reply or by setData.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String modelGroupId;
        /**
         * JSON text; imageUrl is the thumbnail.
         */
        private String addition;
        /**
         * Ticks stay in the reply's raw text form; nothing here parses them.
         */
        private String createTimeTicks;
        private String createdUserId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getModelGroupId() {
            return modelGroupId;
        }

        public String getAddition() {
            return addition;
        }

        public String getCreateTimeTicks() {
            return createTimeTicks;
        }

        public void setCreateTimeTicks(String createTimeTicks) {
            this.createTimeTicks = createTimeTicks;
        }
    }
}
