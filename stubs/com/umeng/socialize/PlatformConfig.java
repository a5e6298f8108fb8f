// Stand-in for the umeng share SDK (com.umeng.socialize), which no served registry provides:
// keeps the app keys of each platform; the share and sign-in stand-ins refuse a platform without them.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 各平台的应用信息
 */
public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String> mAppIds = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        mAppIds.put(SHARE_MEDIA.WEIXIN, appId);
        mAppIds.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setQQZone(String appId, String appKey) {
        mAppIds.put(SHARE_MEDIA.QQ, appId);
        mAppIds.put(SHARE_MEDIA.QZONE, appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        mAppIds.put(SHARE_MEDIA.SINA, appKey);
    }

    /**
     * 平台的应用Id，未配置时为null
     */
    static String getAppId(SHARE_MEDIA platform) {
        return mAppIds.get(platform);
    }
}
