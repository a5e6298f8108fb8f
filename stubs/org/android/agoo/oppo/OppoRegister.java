// Stand-in for umeng push's OPPO channel (org.android.agoo.oppo), which no served registry
// provides. The vendor push service does not run here: register only records that it was called.
package org.android.agoo.oppo;

import android.content.Context;

/**
 * OPPO推送通道注册
 */
public class OppoRegister {

    public static boolean mIsRegistered = false;

    public static void register(Context context, String appKey, String appSecret) {
        mIsRegistered = true;
    }
}
