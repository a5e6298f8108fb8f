package com.android.spiderscan.common.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 字符串、摘要和列表排序工具
 */
public class StringHelper {
    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * 32 位小写 MD5
     */
    public static String md5(String str) {
        if (str == null) str = "";
        return md5(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        MessageDigest digest = getMd5Digest();
        return toHex(digest.digest(bytes == null ? new byte[0] : bytes));
    }

    /**
     * 文件内容的 32 位小写 MD5，读取失败返回空串
     */
    public static String getMd5ByFile(File file) {
        if (file == null || !file.isFile()) return "";
        MessageDigest digest = getMd5Digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return toHex(digest.digest());
    }

    /**
     * 是否全部为数字（空串返回 false）
     */
    public static boolean isDigit(String str) {
        if (TextUtils.isEmpty(str)) return false;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 指定长度的随机码（数字和小写字母）
     */
    public static String random(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 应用版本名，取不到返回空串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 由设备信息生成的设备标识，同一设备上保持不变
     */
    public static String getDeviceId() {
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return new UUID(info.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    /**
     * 下载进度文字，如 "1.25M/8.00M"
     */
    public static String getDataStr(long current, long total) {
        return String.format(Locale.getDefault(), "%.2fM/%.2fM", current / 1048576f, total / 1048576f);
    }

    /**
     * 按时间排序，新的在前。优先用 createTime，没有时用 createTimeTicks；两边都是数字时按数值比较，否则按字符串比较
     *
     * @param isShare 分享列表的字段在 uploadFileViewModel 中
     */
    public static void timeSort(List<JSONObject> list, final boolean isShare) {
        if (list == null) return;
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                return compareValue(getTime(getItem(o2, isShare)), getTime(getItem(o1, isShare)));
            }
        });
    }

    /**
     * 按名称排序（中文按拼音顺序）
     */
    public static void stringSort(List<JSONObject> list, final boolean isShare) {
        if (list == null) return;
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                return collator.compare(JSONHelper.get(getItem(o1, isShare), "name", ""),
                        JSONHelper.get(getItem(o2, isShare), "name", ""));
            }
        });
    }

    /**
     * 按文件大小排序，大的在前
     */
    public static void sizeSort(List<JSONObject> list, final boolean isShare) {
        if (list == null) return;
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                return Long.compare(JSONHelper.get(getItem(o2, isShare), "size", 0L),
                        JSONHelper.get(getItem(o1, isShare), "size", 0L));
            }
        });
    }

    private static JSONObject getItem(JSONObject object, boolean isShare) {
        return isShare ? JSONHelper.getJsonObject(object, "uploadFileViewModel") : object;
    }

    private static String getTime(JSONObject object) {
        String time = JSONHelper.get(object, "createTime", "");
        return TextUtils.isEmpty(time) ? JSONHelper.get(object, "createTimeTicks", "") : time;
    }

    /**
     * 数字排在文本之前，数字之间按数值、文本之间按字符串比较
     */
    private static int compareValue(String a, String b) {
        Long numberA = toLong(a);
        Long numberB = toLong(b);
        if (numberA != null && numberB != null) return Long.compare(numberA, numberB);
        if (numberA != null) return -1;
        if (numberB != null) return 1;
        return a.compareTo(b);
    }

    private static Long toLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static MessageDigest getMd5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
