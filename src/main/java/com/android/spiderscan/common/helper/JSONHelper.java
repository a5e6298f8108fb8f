package com.android.spiderscan.common.helper;

import android.text.TextUtils;

import com.android.spiderscan.utils.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * org.json 读取工具。任何一步缺失（null 对象、缺少的键、JSON null）都返回默认值，不抛异常。
 */
public class JSONHelper {

    /**
     * 字符串转 JSONObject，空串或格式错误返回 null
     */
    public static JSONObject getStringToJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 字符串转 JSONArray，空串或格式错误返回 null
     */
    public static JSONArray getStringToJsonArray(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 数组中的对象元素，非对象元素跳过；null 数组返回空列表
     */
    public static List<JSONObject> getList(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static List<JSONObject> getList(JSONObject object, String key) {
        return getList(getArray(object, key));
    }

    public static JSONArray getArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static String get(JSONObject object, String key, String defaultValue) {
        if (isMissing(object, key)) return defaultValue;
        return object.optString(key, defaultValue);
    }

    public static int get(JSONObject object, String key, int defaultValue) {
        if (isMissing(object, key)) return defaultValue;
        return object.optInt(key, defaultValue);
    }

    public static long get(JSONObject object, String key, long defaultValue) {
        if (isMissing(object, key)) return defaultValue;
        return object.optLong(key, defaultValue);
    }

    public static double get(JSONObject object, String key, double defaultValue) {
        if (isMissing(object, key)) return defaultValue;
        return object.optDouble(key, defaultValue);
    }

    public static boolean get(JSONObject object, String key, boolean defaultValue) {
        if (isMissing(object, key)) return defaultValue;
        return object.optBoolean(key, defaultValue);
    }

    /**
     * 图片地址：完整的 http(s) 地址原样返回，相对路径拼到文件服务地址之后，缺失返回空串
     */
    public static String getPictureUrl(JSONObject object, String key) {
        String picture = get(object, key, "");
        if (TextUtils.isEmpty(picture) || picture.startsWith("http")) {
            return picture;
        }
        while (picture.startsWith("/")) {
            picture = picture.substring(1);
        }
        return Constant.BaseUrlConstant.getFileUrl + picture;
    }

    /**
     * 新增或覆盖一个字段
     */
    public static void updateObject(JSONObject object, String key, Object value) {
        if (object == null) return;
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean isMissing(JSONObject object, String key) {
        return object == null || object.isNull(key);
    }
}
