/*
 * Routes messages to Android Log at five levels under one tag. A single constant flag turns all
 * output on or off.
 */
package com.android.spiderscan.andserver.util;

import android.util.Log;

/**
 * <p>Log工具.</p>
 */
public class Logger {

    /**
     * Every method checks this compile-time constant, so setting it to false silences all five
     * levels.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "AndServerSample";

    public static void i(Object message) {
        if (DEBUG) {
            // A null message is logged as the text "null" instead of failing in toString.
            Log.i(TAG, message == null ? "null" : message.toString());
        }
    }

    public static void d(Object message) {
        if (DEBUG) {
            Log.d(TAG, message == null ? "null" : message.toString());
        }
    }

    public static void v(Object message) {
        if (DEBUG) {
            Log.v(TAG, message == null ? "null" : message.toString());
        }
    }

    public static void w(Object message) {
        if (DEBUG) {
            Log.w(TAG, message == null ? "null" : message.toString());
        }
    }

    public static void e(Object message) {
        if (DEBUG) {
            Log.e(TAG, message == null ? "null" : message.toString());
        }
    }
}
