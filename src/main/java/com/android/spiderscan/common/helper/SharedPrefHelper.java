package com.android.spiderscan.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 本地配置，全部存放在同一个 SharedPreferences 文件中
 */
public class SharedPrefHelper {
    private static final String FILE_NAME = "spiderscan_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存（String、Integer、Boolean、Float、Long），其他类型按 toString() 保存
     */
    public static void setParameter(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取，未保存过或类型不符时返回默认值
     */
    public static Object getParameter(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getPreferences(context);
        if (!sp.contains(key)) return defaultValue;
        try {
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * 对象转成 JSON 保存
     */
    public static void saveObject(Context context, String key, Object object) {
        setParameter(context, key, object == null ? null : new Gson().toJson(object));
    }

    /**
     * 读取 saveObject 保存的对象，没有时返回 null
     */
    public static Object getObject(Context context, String key, Class<?> cls) {
        try {
            String json = getPreferences(context).getString(key, "");
            if (TextUtils.isEmpty(json)) return null;
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
