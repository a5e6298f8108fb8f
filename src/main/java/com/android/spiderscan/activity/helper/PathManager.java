/*
 * A lazily created single instance that reports the directory used as the local web root, which is
 * the application's root directory taken from BaseApplication.
 */
package com.android.spiderscan.activity.helper;

import com.android.spiderscan.common.base.BaseApplication;

/**
 * 本地网站的目录管理
 */
public class PathManager {

    private static PathManager mInstance;

    private PathManager() {
    }

    /**
     * 单例
     */
    public static synchronized PathManager getInstance() {
        if (mInstance == null) {
            mInstance = new PathManager();
        }
        return mInstance;
    }

    /**
     * 本地网站的根目录：应用的根目录
     */
    public String getWebDir() {
        // The path is read from BaseApplication on every call rather than cached.
        return BaseApplication.getInstance().getRootDir().getAbsolutePath();
    }
}
