// Stand-in for the umeng share SDK (com.umeng.socialize), which no served registry provides:
// the platforms that the app shares to and signs in with.
package com.umeng.socialize.bean;

/**
 * 分享/登录平台
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    MORE
}
