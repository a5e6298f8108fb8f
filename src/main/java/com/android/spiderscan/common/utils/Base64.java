package com.android.spiderscan.common.utils;

/**
 * Base64 解码
 */
public class Base64 {

    /**
     * 解码 Base64 文本（允许换行和空白）；不是合法 Base64 时抛出 IllegalArgumentException
     */
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
