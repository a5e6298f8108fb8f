/*
 * Keeps one lazily created, shared instance with a single public String handler that starts null.
 * Its nested OnCallbackListener is a separate type from CallbackListener's, which takes an int.
 */
package com.android.spiderscan.listener;

public class ShareLinkCallbackListener {

    private static ShareLinkCallbackListener mCallbacListener;
    public OnCallbackListener mOnCallbackListener;

    public static ShareLinkCallbackListener getInstance() {
        if (mCallbacListener == null) {
            mCallbacListener = new ShareLinkCallbackListener();
        }
        return mCallbacListener;
    }

    public interface OnCallbackListener {
        void callback(String url);
    }
}
