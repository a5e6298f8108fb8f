/*
 * Keeps one lazily created, shared MessageCheckListener whose public handler field starts null and
 * holds a single boolean callback; assigning it replaces the earlier handler.
 */
package com.android.spiderscan.listener;

public class MessageCheckListener {

    private static MessageCheckListener mMessageCheckListener;
    public OnMessageCheckListener mOnMessageCheckListener;

    public static MessageCheckListener getInstance() {
        if (mMessageCheckListener == null) {
            mMessageCheckListener = new MessageCheckListener();
        }
        return mMessageCheckListener;
    }

    public interface OnMessageCheckListener {
        void callback(boolean ischeck);
    }
}
