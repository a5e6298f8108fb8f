package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 上传文件状态: status 2 means the server already holds the whole file, then file is set.
 * Otherwise unUploadChunks lists the chunk numbers still missing.
 */
public class FileUploadStatus extends BaseEntity {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private int status;
        private List<Integer> unUploadChunks;
        private FileUploadEntity.ItemBean file;

        public int getStatus() {
            return status;
        }

        public List<Integer> getUnUploadChunks() {
            return unUploadChunks;
        }

        public FileUploadEntity.ItemBean getFile() {
            return file;
        }
    }
}
