package com.android.spiderscan.mvp.entity;

/**
 * Reply to RelationFile: the file with the model group it now belongs to.
 */
public class RelationFileEntity extends BaseEntity {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private String id;
        private String modelGroupId;

        public String getId() {
            return id;
        }

        public String getModelGroupId() {
            return modelGroupId;
        }
    }
}
