/*
 * Forwards each of its calls unchanged to JSONHelper, so the parsing, lookup and default-value
 * rules are those of JSONHelper; the class holds no state of its own.
 */
package com.android.spiderscan.common.utils;

import com.android.spiderscan.common.helper.JSONHelper;

import org.json.JSONObject;

/**
 * JSON 读写，与 JSONHelper 规则相同：缺失时返回默认值
 */
public class JSONUtil {

    /**
     * Parses JSON text into a JSONObject through JSONHelper, which also decides what a failed
     * parse returns.
     */
    public static JSONObject getStringToJson(String json) {
        return JSONHelper.getStringToJson(json);
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        return JSONHelper.getJsonObject(object, key);
    }

    public static String get(JSONObject object, String key, String defaultValue) {
        return JSONHelper.get(object, key, defaultValue);
    }

    public static int get(JSONObject object, String key, int defaultValue) {
        return JSONHelper.get(object, key, defaultValue);
    }

    public static boolean get(JSONObject object, String key, boolean defaultValue) {
        return JSONHelper.get(object, key, defaultValue);
    }

    public static void updateObject(JSONObject object, String key, Object value) {
        JSONHelper.updateObject(object, key, value);
    }
}
