package com.android.spiderscan.mvp.entity;

/**
 * Conversion state of one model file. The conversion is finished when done, found and successed
 * are all true.
 */
public class ModelConvertEntity extends BaseEntity {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private TaskStateBean taskState;

        public TaskStateBean getTaskState() {
            return taskState;
        }

        public static class TaskStateBean {
            private boolean successed;
            private boolean done;
            private boolean found;

            public boolean isSuccessed() {
                return successed;
            }

            public boolean isDone() {
                return done;
            }

            public boolean isFound() {
                return found;
            }
        }
    }
}
