// Stand-in for the umeng share SDK (com.umeng.socialize), which no served registry provides:
// the global share setting that the app sets.
package com.umeng.socialize;

/**
 * 分享全局设置
 */
public class Config {

    // 未安装客户端时是否跳转应用市场
    public static boolean isJumptoAppStore = false;
}
