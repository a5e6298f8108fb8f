package com.android.spiderscan.utils;

/**
 * describe：常量
 */
public class Constant {

    /**
     * The one setting for the service's address: the system property "spiderscan.server", which
     * points at the stand-in server on this machine unless set otherwise. Every URL below is made
     * from it when this class loads.
     */
    public static final String SERVER = System.getProperty("spiderscan.server", "http://127.0.0.1:8090/");

    public static class BaseUrlConstant {
        //服务地址
        public static String getBaseUrl = SERVER;
        //文件下载地址
        public static String getFileUrl = SERVER + "files/";
        //模型查看地址
        public static String getProjectUrl = SERVER + "mobile/view/spdv-model?";
        //文档在线预览地址
        public static String getOnlinePreviewUrl = SERVER + "onlinePreview";
    }

    /**
     * 第三方平台的应用信息
     */
    public static class UmengConstant {
        public static final String WX_APP_ID = "YOUR_WX_APP_ID";
        public static final String WX_APP_SECERT = "YOUR_WX_APP_SECRET";
        public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
        public static final String QQ_APP_SECERT = "YOUR_QQ_APP_SECRET";
        public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
        public static final String SINA_APP_SECERT = "YOUR_SINA_APP_SECRET";
        public static final String SINA_APP_RDEIRECT_Url = SERVER;
    }
}
