// Stand-in for umeng push's Xiaomi channel (org.android.agoo.xiaomi), which no served registry
// provides. The vendor push service does not run here: register only records that it was called.
package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * 小米推送通道注册
 */
public class MiPushRegistar {

    public static boolean mIsRegistered = false;

    public static void register(Context context, String appId, String appKey) {
        mIsRegistered = true;
    }
}
