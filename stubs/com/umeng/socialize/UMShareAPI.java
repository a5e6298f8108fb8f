// Stand-in for the umeng share SDK (com.umeng.socialize), which no served registry provides.
// Sign-in with another app is a service that does not run here: getPlatformInfo answers on the
// main looper with a profile made for this device and platform (openid, token, name, icon).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 分享/第三方登录入口
 */
public class UMShareAPI {

    // onComplete 的 action：获取用户资料
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI mInstance;

    private Context mContext;
    private UMShareConfig mShareConfig = new UMShareConfig();
    // 已授权平台的令牌
    private final Map<SHARE_MEDIA, String> mAccessTokens = new HashMap<>();

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
        ContextUtil.setContext(mContext);
    }

    public static synchronized UMShareAPI get(Context context) {
        if (mInstance == null) {
            mInstance = new UMShareAPI(context);
        }
        return mInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        mShareConfig = config;
    }

    /**
     * 没有待处理的授权页面，结果无需处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 获取平台的用户资料
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final boolean configured = PlatformConfig.getAppId(platform) != null;
        final Map<String, String> info = configured ? buildPlatformInfo(platform) : null;
        // The umeng SDK delivers this result only after the platform's own app or authorization
        // page returns, through onActivityResult. This stub instead posts the result at once, with
        // no other app or network involved.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (configured) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, info);
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("没有配置平台的应用信息：" + platform));
                }
            }
        });
    }

    /**
     * 用户资料：openid 由设备和平台确定，令牌在需要重新授权时每次更新
     */
    private Map<String, String> buildPlatformInfo(SHARE_MEDIA platform) {
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openid = UUID.nameUUIDFromBytes((mContext.getPackageName() + "/" + deviceId + "/"
                + PlatformConfig.getAppId(platform)).getBytes()).toString().replace("-", "");
        String accessToken = mAccessTokens.get(platform);
        if (accessToken == null || mShareConfig.isNeedAuthOnGetUserInfo()) {
            accessToken = UUID.randomUUID().toString().replace("-", "");
            mAccessTokens.put(platform, accessToken);
        }
        String name = platform.name().toLowerCase() + "_" + openid.substring(0, 6);
        String icon = "https://avatar." + platform.name().toLowerCase() + "/" + openid + ".png";

        Map<String, String> info = new HashMap<>();
        info.put("openid", openid);
        info.put("uid", openid);
        info.put("access_token", accessToken);
        info.put("iconurl", icon);
        switch (platform) {
            case QQ:
                info.put("ret", "0");
                info.put("screen_name", name);
                break;
            case WEIXIN:
                info.put("unionid", openid);
                info.put("screen_name", name);
                break;
            case SINA:
                info.put("name", name);
                break;
            default:
                info.put("screen_name", name);
                break;
        }
        return info;
    }
}
