/*
 * Holds the custom push-receive permission name as a compile-time string constant.
 */
package com.android.spiderscan;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.android.spiderscan.permission.MIPUSH_RECEIVE";
    }
}
