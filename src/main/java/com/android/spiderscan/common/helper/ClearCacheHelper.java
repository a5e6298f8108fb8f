/*
 * Measures and empties the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. The size is a recursive byte sum, which getFormatSize puts into the
 * largest unit that stays at 1 or above. Clearing deletes everything inside each directory but
 * keeps the directories themselves.
 */
package com.android.spiderscan.common.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部缓存目录和外部缓存目录）的大小与清理
 */
public class ClearCacheHelper {

    /**
     * 缓存总大小，如 "0KB"、"12.50KB"、"3.20MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize counts null as zero bytes.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清空缓存目录下的所有内容
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory; for a
            // plain file deleteChildren returns at once and only delete acts.
            deleteChildren(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        double kiloByte = size / 1024d;
        // Under 1024 bytes the result is "0KB", not a byte count; e.g. 3,355,443 bytes is 3276.8
        // KB, then 3.1999 MB, shown as "3.20MB".
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return format(gigaByte) + "GB";
        }
        return format(teraBytes) + "TB";
    }

    private static String format(double value) {
        // Scale 2 with HALF_UP always prints two decimals, so 12.5 becomes "12.50".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
