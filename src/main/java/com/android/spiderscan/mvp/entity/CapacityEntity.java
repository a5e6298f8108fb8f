/*
 * Response type extending BaseEntity with one data object of storage figures and an int total.
 * Every figure is stored as a double exactly as received. Nothing here computes a used or
 * remaining amount or a proportion from the other values. The two proportion fields have getters
 * but no setters, so their only source is the deserialized response.
 */
package com.android.spiderscan.mvp.entity;

public class CapacityEntity extends BaseEntity {
    /**
     * Null when absent; getData does not create one, so check it before reading any size.
     */
    private DataBean data;
    /**
     * A primitive int, so a missing total reads as 0.
     */
    private int total;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Its fields default to 0.0, false or null when missing, so a 0.0 size cannot be told apart
     * from an absent one.
     */
    public static class DataBean {

        private String id;
        /**
         * Sizes are plain doubles with no unit conversion here. Any arithmetic must use whatever
         * units the response carries.
         */
        private double drawingSize;
        private double modelSize;
        private Object addition;
        private String createTime;
        private String createdUserId;
        /**
         * Defaults to false when the key is missing.
         */
        private boolean softDeleted;
        private double usedDrawingSize;
        private double usedModelSize;
        private double countSize;
        private double usedCountSize;
        /**
         * These are not derived here from the used and total sizes; their value and scale are
         * exactly what the response holds.
         */
        private double usedDrawingSizeProportion;
        private double usedModelSizeProportion;

        /**
         * The count pair has setters like the other sizes, unlike the two proportion fields.
         */
        public double getCountSize() {
            return countSize;
        }

        public void setCountSize(double countSize) {
            this.countSize = countSize;
        }

        public double getUsedCountSize() {
            return usedCountSize;
        }

        public void setUsedCountSize(double usedCountSize) {
            this.usedCountSize = usedCountSize;
        }

        /**
         * No setter exists, so the value can only come from the response.
         */
        public double getUsedDrawingSizeProportion() {
            return usedDrawingSizeProportion;
        }

        public double getUsedModelSizeProportion() {
            return usedModelSizeProportion;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getDrawingSize() {
            return drawingSize;
        }

        public void setDrawingSize(double drawingSize) {
            this.drawingSize = drawingSize;
        }

        public double getModelSize() {
            return modelSize;
        }

        public void setModelSize(double modelSize) {
            this.modelSize = modelSize;
        }

        public Object getAddition() {
            return addition;
        }

        public void setAddition(Object addition) {
            this.addition = addition;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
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

        public double getUsedDrawingSize() {
            return usedDrawingSize;
        }

        public void setUsedDrawingSize(double usedDrawingSize) {
            this.usedDrawingSize = usedDrawingSize;
        }

        public double getUsedModelSize() {
            return usedModelSize;
        }

        public void setUsedModelSize(double usedModelSize) {
            this.usedModelSize = usedModelSize;
        }
    }
}
