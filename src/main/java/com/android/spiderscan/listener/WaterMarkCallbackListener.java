/*
 * Keeps one lazily created, shared WaterMarkCallbackListener whose public handler field starts
 * null and receives a boolean and a String together; assigning the field replaces any earlier
 * handler.
 */
package com.android.spiderscan.listener;

public class WaterMarkCallbackListener {

    private static WaterMarkCallbackListener mCallbacListener;
    public OnWaterMarkCallbackListener mOnCallbackListener;

    public static WaterMarkCallbackListener getInstance() {
        if (mCallbacListener == null) {
            mCallbacListener = new WaterMarkCallbackListener();
        }
        return mCallbacListener;
    }

    public interface OnWaterMarkCallbackListener {
        void callback(boolean bool, String str);
    }
}
