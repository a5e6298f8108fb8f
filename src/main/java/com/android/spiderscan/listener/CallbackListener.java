/*
 * Keeps one lazily created, shared CallbackListener; its public mOnCallbackListener field starts
 * null and holds a single int handler, so assigning it replaces any earlier one.
 */
package com.android.spiderscan.listener;

public class CallbackListener {

    private static CallbackListener mCallbacListener;
    public OnCallbackListener mOnCallbackListener;

    public static CallbackListener getInstance() {
        if (mCallbacListener == null) {
            mCallbacListener = new CallbackListener();
        }
        return mCallbacListener;
    }

    public interface OnCallbackListener {
        void callback(int id);
    }
}
