package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * The files of a model group. The first item is the one opened; the whole reply also travels as
 * the "Json" extra, where items are looked up by name for their modelPath.
 */
public class BIM3DModelFileEntity extends BaseEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String url;
        private String modelGroupId;
        private String modelPath;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getModelGroupId() {
            return modelGroupId;
        }

        public String getModelPath() {
            return modelPath;
        }
    }
}
