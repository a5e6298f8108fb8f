package com.android.spiderscan.mvp.entity;

import java.util.List;

/**
 * The user's messages. The reply also reaches the message list as JSON, which reads userModel,
 * createTimeTicks and messageRecord.softDeleted from it, so those keys are kept here too.
 */
public class MessageEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * "1" notification, "2" share, "3" reward.
         */
        private String msgType;
        private String msgTitle;
        private String msgContent;
        /**
         * JSON text with extra values such as url, shareHash and type.
         */
        private String additon;
        private String createTimeTicks;
        private UserModelBean userModel;
        /**
         * Null until the user has a record of this message.
         */
        private MessageRecordBean messageRecord;

        public String getId() {
            return id;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public String getAdditon() {
            return additon;
        }

        public MessageRecordBean getMessageRecord() {
            return messageRecord;
        }

        /**
         * The sender.
         */
        public static class UserModelBean {
            private String userName;
        }

        /**
         * status is true once read.
         */
        public static class MessageRecordBean {
            private boolean status;
            private boolean softDeleted;

            public boolean getStatus() {
                return status;
            }

            public boolean isSoftDelete() {
                return softDeleted;
            }
        }
    }
}
