// Stand-in for the umeng share SDK (com.umeng.socialize), which no served registry provides.
// No platform client runs here: a share to a configured platform is reported as done (onStart,
// then onResult) on the main looper; an unconfigured platform is reported through onError.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享动作
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private UMWeb mWeb;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        final boolean configured = platform != null && PlatformConfig.getAppId(platform) != null;
        if (configured) {
            Log.i(TAG, platform + " <- " + (mWeb == null ? "" : mWeb.toUrl()));
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (configured) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, new IllegalStateException("没有配置平台的应用信息：" + platform));
                }
            }
        });
    }
}
