/*
 * Formats millisecond timestamps with SimpleDateFormat in the default locale and time zone; the
 * one-argument form uses the pattern "yyyy.MM.dd HH:mm".
 */
package com.android.spiderscan.common.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateHelper {

    /**
     * 毫秒时间戳按 yyyy.MM.dd HH:mm 格式化
     */
    public static String getStringformatLong(long time) {
        return getStringformatLong(time, "yyyy.MM.dd HH:mm");
    }

    /**
     * 毫秒时间戳按给定格式格式化，格式中的非字母字符原样输出
     */
    public static String getStringformatLong(long time, String pattern) {
        // A new formatter per call means no SimpleDateFormat instance is shared, since that class
        // is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
