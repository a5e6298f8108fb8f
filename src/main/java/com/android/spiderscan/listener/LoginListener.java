/*
 * Keeps three separate lazily created LoginListener instances, one per accessor, so a handler
 * stored on one instance is not seen through another. Each instance still carries all three public
 * handler fields. Each field starts null and holds one handler, so assigning it replaces the
 * earlier one.
 */
package com.android.spiderscan.listener;

public class LoginListener {
    private static LoginListener mAccoutLoginListener;

    private static LoginListener mVerifyLoginListener;

    private static LoginListener mThirdBackLoginListener;

    public OnLoginListener mOnAccoutLoginListener;
    public OnLoginListener mOnVerifyLoginListener;
    public OnThirdBackLoginListener mThirdBackListener;

    /**
     * Returns the same object on every call after the first. It is a different object from the
     * verify and third-back instances.
     */
    public static LoginListener getAccoutInstance() {
        if (mAccoutLoginListener == null) {
            mAccoutLoginListener = new LoginListener();
        }
        return mAccoutLoginListener;
    }

    public static LoginListener getVerifyInstance() {
        if (mVerifyLoginListener == null) {
            mVerifyLoginListener = new LoginListener();
        }
        return mVerifyLoginListener;
    }

    public static LoginListener getThirdBackInstance() {
        if (mThirdBackLoginListener == null) {
            mThirdBackLoginListener = new LoginListener();
        }
        return mThirdBackLoginListener;
    }

    public interface OnLoginListener {
        void accoutLogin();
        void verifyLogin();
    }

    public interface OnThirdBackLoginListener {
        /**
         * All three values arrive as Strings in the order declared, so the receiver must parse any
         * flag or token itself.
         */
        void onSuccess(String twoFactorRequested, String twoFactorToken, String message);
    }
}
