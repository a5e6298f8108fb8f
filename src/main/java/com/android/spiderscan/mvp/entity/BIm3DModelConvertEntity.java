/*
 * Response type extending BaseEntity. Its single item field holds one task result: project and
 * model ids, a task id, a nested task state and a list of per-model entries. Gson fills the fields
 * by their names, except the task state's messageX, which comes from the JSON key "message".
 * Fields typed Object take whatever JSON shape arrives: a map, a list, a string, a number (as
 * Double) or null. Callers must cast those fields. Getters return the stored references and never
 * replace a null.
 */
package com.android.spiderscan.mvp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BIm3DModelConvertEntity extends BaseEntity {

    /**
     * Null until set or deserialized, and getItem does not create one, so check it before reading
     * nested values.
     */
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public static class ItemBean {
        /**
         * Typed Object, so Gson stores a generic map, list, string, Double or null according to
         * the JSON; read it with a cast.
         */
        private Object dbConnectInfo;
        private Object databaseGrpcIP;
        /**
         * A primitive int, so an absent or null JSON value leaves 0, which cannot be told apart
         * from a real 0.
         */
        private int databaseGrpcPort;
        private String projectId;
        /**
         * Also a primitive int defaulting to 0. It is separate from the modelId inside each
         * modelList entry.
         */
        private int modelId;
        private Object shapeInstanceId;
        private String taskId;
        /**
         * Typed Object like the other untyped fields, so its runtime class depends on the JSON
         * value received.
         */
        private Object resultAddr;
        /**
         * Null when the response has no task state. Its booleans can only be read after checking
         * it.
         */
        private TaskStateBean taskState;
        /**
         * A data field whose name starts with "get", so its accessor is getGetShapeInstanceModelId
         * and its JSON key keeps the same spelling.
         */
        private int getShapeInstanceModelId;
        private String getShapeInstanceGuid;
        /**
         * Null when absent, and the getter returns the stored list itself, so changes made through
         * it alter this bean.
         */
        private List<ModelListBean> modelList;

        public Object getDbConnectInfo() {
            return dbConnectInfo;
        }

        public void setDbConnectInfo(Object dbConnectInfo) {
            this.dbConnectInfo = dbConnectInfo;
        }

        public Object getDatabaseGrpcIP() {
            return databaseGrpcIP;
        }

        public void setDatabaseGrpcIP(Object databaseGrpcIP) {
            this.databaseGrpcIP = databaseGrpcIP;
        }

        public int getDatabaseGrpcPort() {
            return databaseGrpcPort;
        }

        public void setDatabaseGrpcPort(int databaseGrpcPort) {
            this.databaseGrpcPort = databaseGrpcPort;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public int getModelId() {
            return modelId;
        }

        public void setModelId(int modelId) {
            this.modelId = modelId;
        }

        public Object getShapeInstanceId() {
            return shapeInstanceId;
        }

        public void setShapeInstanceId(Object shapeInstanceId) {
            this.shapeInstanceId = shapeInstanceId;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public Object getResultAddr() {
            return resultAddr;
        }

        public void setResultAddr(Object resultAddr) {
            this.resultAddr = resultAddr;
        }

        public TaskStateBean getTaskState() {
            return taskState;
        }

        public void setTaskState(TaskStateBean taskState) {
            this.taskState = taskState;
        }

        public int getGetShapeInstanceModelId() {
            return getShapeInstanceModelId;
        }

        public void setGetShapeInstanceModelId(int getShapeInstanceModelId) {
            this.getShapeInstanceModelId = getShapeInstanceModelId;
        }

        public String getGetShapeInstanceGuid() {
            return getShapeInstanceGuid;
        }

        public void setGetShapeInstanceGuid(String getShapeInstanceGuid) {
            this.getShapeInstanceGuid = getShapeInstanceGuid;
        }

        public List<ModelListBean> getModelList() {
            return modelList;
        }

        public void setModelList(List<ModelListBean> modelList) {
            this.modelList = modelList;
        }

        /**
         * The three booleans default to false when missing from the JSON. A partial state
         * therefore reads as not succeeded, not done and not found.
         */
        public static class TaskStateBean {
            private boolean successed;
            /**
             * Binds the JSON key "message" to messageX. Renaming the field keeps the binding, but
             * changing the annotation value breaks it.
             */
            @SerializedName("message")
            private String messageX;
            private boolean done;
            private boolean found;

            public boolean isSuccessed() {
                return successed;
            }

            public void setSuccessed(boolean successed) {
                this.successed = successed;
            }

            public String getMessageX() {
                return messageX;
            }

            public void setMessageX(String messageX) {
                this.messageX = messageX;
            }

            public boolean isDone() {
                return done;
            }

            public void setDone(boolean done) {
                this.done = done;
            }

            public boolean isFound() {
                return found;
            }

            public void setFound(boolean found) {
                this.found = found;
            }
        }

        /**
         * One entry per model. Its primitive ints default to 0 when absent, and its Object fields
         * need casts like those in the item.
         */
        public static class ModelListBean {
            private int modelId;
            private String modelName;
            private String modelPath;
            private Object radonPath;
            /**
             * percent and precent are independent fields, each filled only from its own JSON key.
             * A value sent under one key never shows up through the other getter.
             */
            private int percent;
            private int precent;
            private String errorMessage;
            /**
             * Both unitName and modelType are Object, so their runtime class follows the JSON
             * value.
             */
            private Object unitName;
            private Object modelType;

            public int getModelId() {
                return modelId;
            }

            public void setModelId(int modelId) {
                this.modelId = modelId;
            }

            public String getModelName() {
                return modelName;
            }

            public void setModelName(String modelName) {
                this.modelName = modelName;
            }

            public String getModelPath() {
                return modelPath;
            }

            public void setModelPath(String modelPath) {
                this.modelPath = modelPath;
            }

            public Object getRadonPath() {
                return radonPath;
            }

            public void setRadonPath(Object radonPath) {
                this.radonPath = radonPath;
            }

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public int getPrecent() {
                return precent;
            }

            public void setPrecent(int precent) {
                this.precent = precent;
            }

            public String getErrorMessage() {
                return errorMessage;
            }

            public void setErrorMessage(String errorMessage) {
                this.errorMessage = errorMessage;
            }

            public Object getUnitName() {
                return unitName;
            }

            public void setUnitName(Object unitName) {
                this.unitName = unitName;
            }

            public Object getModelType() {
                return modelType;
            }

            public void setModelType(Object modelType) {
                this.modelType = modelType;
            }
        }
    }
}
