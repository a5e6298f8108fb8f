package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * 分享列表; each share wraps the shared file in uploadFileViewModel.
 */
public class ShareListEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        /**
         * Visit code; empty when the share has none.
         */
        private String sharepwd;
        private String shareModelUrl;
        private String createTimeTicks;
        private UploadFileViewModelBean uploadFileViewModel;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSharepwd() {
            return sharepwd;
        }

        public void setSharepwd(String sharepwd) {
            this.sharepwd = sharepwd;
        }

        public String getShareModelUrl() {
            return shareModelUrl;
        }

        public void setShareModelUrl(String shareModelUrl) {
            this.shareModelUrl = shareModelUrl;
        }

        public String getCreateTimeTicks() {
            return createTimeTicks;
        }

        public void setCreateTimeTicks(String createTimeTicks) {
            this.createTimeTicks = createTimeTicks;
        }

        public UploadFileViewModelBean getUploadFileViewModel() {
            return uploadFileViewModel;
        }

        public void setUploadFileViewModel(UploadFileViewModelBean uploadFileViewModel) {
            this.uploadFileViewModel = uploadFileViewModel;
        }

        public static class UploadFileViewModelBean {
            private String id;
            private String name;
            private String type;
            private long size;
            private String imagePath;
            private String remark;
            private String createTimeTicks;
            /**
             * 访问次数, as text.
             */
            private String count;
            /**
             * "0" while not shared.
             */
            private String shareState;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public String getImagePath() {
                return imagePath;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCreateTimeTicks() {
                return createTimeTicks;
            }

            public void setCreateTimeTicks(String createTimeTicks) {
                this.createTimeTicks = createTimeTicks;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getShareState() {
                return shareState;
            }

            public void setShareState(String shareState) {
                this.shareState = shareState;
            }
        }
    }
}
