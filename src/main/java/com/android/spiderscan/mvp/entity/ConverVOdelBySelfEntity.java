/*
 * Carries the server's reply after a file is converted into models: item wraps uploadedModels, one
 * bean for each model produced, with its name, its modelGroupId and a thumbnail path. Only getters
 * reach item and the list, so the reply is filled by whatever builds these objects and only read
 * here. setName and setImagePath let a caller replace a model's shown name and thumbnail.
 */
package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 文件转为转换模型的结果; uploadedModels holds the models made from the file.
 */
public class ConverVOdelBySelfEntity extends BaseEntity {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        /**
         * Null until whatever fills the object sets it, so callers should test it before looping.
         */
        private List<UploadedModelsBean> uploadedModels;

        public List<UploadedModelsBean> getUploadedModels() {
            return uploadedModels;
        }

        public static class UploadedModelsBean {
            private String name;
            private String modelGroupId;
            /**
             * Null until the thumbnail exists, otherwise its path as a string.
             */
            private Object imagePath;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getModelGroupId() {
                return modelGroupId;
            }

            /**
             * Declared as Object because the value may be null, so callers must check for null
             * before turning it into a path string.
             */
            public Object getImagePath() {
                return imagePath;
            }

            public void setImagePath(Object imagePath) {
                this.imagePath = imagePath;
            }
        }
    }
}
