/*
 * Wraps payloads in a ReturnData envelope and serializes them with fastjson. A success response
 * carries code 200 and the data, and a failure response carries the caller's code and message.
 * Plain serialize and parse helpers are also provided.
 */
package com.android.spiderscan.andserver.util;

import com.alibaba.fastjson.JSON;
import com.android.spiderscan.andserver.model.ReturnData;

import java.lang.reflect.Type;

/**
 * <p>返回JSON的工具类.</p>
 */
public class JsonUtils {

    /**
     * 成功json.
     */
    public static String successfulJson(Object data)
    {
        ReturnData json = new ReturnData();
        json.setSuccess(true);
        // Successful responses always report error code 200, whatever the data holds.
        json.setErrorCode(200);
        json.setData(data);
        return JSON.toJSONString(json);
    }

    /**
     * 失败json.
     */
    public static String failedJson(int errorCode, String errorMsg) {
        ReturnData returnData = new ReturnData();
        returnData.setSuccess(false);
        returnData.setErrorCode(errorCode);
        // No data is set on failure responses, so only the flag, code and message are filled.
        returnData.setErrorMsg(errorMsg);
        return JSON.toJSONString(returnData);
    }

    /**
     * json对象转Json形式的字符串.
     */
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseJson(String json, Type type){
        // Passing a Type rather than a Class allows generic targets such as a parameterized list.
        return JSON.parseObject(json, type);
    }

}
