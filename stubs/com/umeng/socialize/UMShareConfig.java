// Stand-in for the umeng share SDK (com.umeng.socialize), which no served registry provides:
// the share configuration that the app sets before a sign-in.
package com.umeng.socialize;

/**
 * 分享/授权配置
 */
public class UMShareConfig {

    private boolean mIsNeedAuthOnGetUserInfo = false;

    /**
     * 获取用户资料时是否每次都重新授权
     */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean isNeed) {
        mIsNeedAuthOnGetUserInfo = isNeed;
        return this;
    }

    boolean isNeedAuthOnGetUserInfo() {
        return mIsNeedAuthOnGetUserInfo;
    }
}
