// Stand-in for umeng push's Huawei channel (org.android.agoo.huawei), which no served registry
// provides. The vendor push service does not run here: register only records that it was called.
package org.android.agoo.huawei;

import android.app.Application;

/**
 * 华为推送通道注册
 */
public class HuaWeiRegister {

    public static boolean mIsRegistered = false;

    public static void register(Application application) {
        mIsRegistered = true;
    }
}
