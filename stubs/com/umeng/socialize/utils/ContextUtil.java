// Stand-in for the umeng share SDK (com.umeng.socialize), which no served registry provides:
// the application context that UMShareAPI.get records.
package com.umeng.socialize.utils;

import android.content.Context;

/**
 * 保存应用的Context
 */
public class ContextUtil {

    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public static String getPackageName() {
        return mContext == null ? null : mContext.getPackageName();
    }
}
