/*
 * Keeps per-user lists of file records as JSON arrays in DBModel, builds the token query string
 * for downloads, and formats byte sizes for display. Each list is stored under the current user's
 * id joined with a key such as "file" or "unline". Saving reads the list, drops entries with the
 * same id, puts the new record first and writes the whole array back, so the list is ordered
 * newest first with at most one entry per non-empty id.
 */
package com.android.spiderscan.activity.helper;

import android.content.Context;
import android.text.TextUtils;

import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.mvp.entity.UserInfoEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件工具：本地文件记录、离线记录、文件大小、下载校验参数
 */
public class FileToolsHelper {

    /**
     * 下载地址的校验参数（拼在 "?" 之后）：当前登录的 token
     */
    public static String validate() {
        String token = (String) SharedPrefHelper.getParameter(BaseApplication.getInstance(), "Token", "");
        try {
            // The token is URL-encoded, so for example "a b" becomes "token=a+b".
            return "token=" + URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "token=" + token;
        }
    }

    /**
     * 把打开过的文件存到当前用户的本地列表（键：用户ID + key），同一 id 的旧记录被替换，最新的排在最前
     */
    public static void saveFileData(Context context, JSONObject item, String key) {
        if (item == null) {
            return;
        }
        // When no user is logged in, getUserId returns "", so the list is stored under the bare
        // key.
        String dbKey = getUserId(context) + key;
        List<JSONObject> list = getLocalList(dbKey);
        // Records without an id skip de-duplication, so saving such a record twice stores two
        // copies.
        removeById(list, JSONHelper.get(item, "id", ""));
        list.add(0, item);
        // The whole list is rewritten on each save and is not trimmed to any size.
        DBModel.saveOrUpdate(dbKey, new JSONArray(list).toString());
    }

    /**
     * 从当前用户的本地列表（键：用户ID + key）中移除该 id 的文件
     */
    static void removeFileData(Context context, String id, String key) {
        String dbKey = getUserId(context) + key;
        DBModel dbModel = DBModel.get(dbKey);
        // When there is no stored record, the method returns without creating one.
        if (dbModel == null) {
            return;
        }
        List<JSONObject> list = getLocalList(dbKey);
        removeById(list, id);
        DBModel.saveOrUpdate(dbKey, new JSONArray(list).toString());
    }

    /**
     * 记录离线缓存的文件（键：用户ID + "unline"），unlineFolder 为本地 web 服务下解压出的文件夹名
     */
    public static void saveUnlineFileData(Context context, JSONObject item, String fileId) throws JSONException {
        if (item == null) {
            return;
        }
        // Copying through a string round trip means that adding unlineFolder leaves the caller's
        // JSONObject unchanged.
        JSONObject unlineItem = new JSONObject(item.toString());
        unlineItem.put("unlineFolder", fileId);
        String dbKey = getUserId(context) + "unline";
        List<JSONObject> list = getLocalList(dbKey);
        removeById(list, JSONHelper.get(unlineItem, "id", ""));
        list.add(0, unlineItem);
        DBModel.saveOrUpdate(dbKey, new JSONArray(list).toString());
    }

    /**
     * 文件大小的显示文字，如 512B、1.5KB、20.38MB
     */
    public static String getFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        DecimalFormat format = new DecimalFormat("#.##");
        // Examples: 512 gives "512B"; 1536 gives "1.5KB"; 2048 gives "2KB" because "#.##" drops
        // trailing zeros; 21,370,000 gives "20.38MB". The 1024L factors keep the bounds in long
        // arithmetic.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / 1024d / 1024d) + "MB";
        }
        return format.format(size / 1024d / 1024d / 1024d) + "GB";
    }

    private static List<JSONObject> getLocalList(String dbKey) {
        DBModel dbModel = DBModel.get(dbKey);
        // When there is no stored record, an empty string is handed to the parser; callers change
        // the returned list and then write it back.
        String json = dbModel == null ? "" : dbModel.Description;
        return JSONHelper.getList(JSONHelper.getStringToJsonArray(json));
    }

    private static void removeById(List<JSONObject> list, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Walking backwards means a removal does not shift indices that are still to be visited,
        // so every entry with a matching id is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (id.equals(JSONHelper.get(list.get(i), "id", ""))) {
                list.remove(i);
            }
        }
    }

    private static String getUserId(Context context) {
        // Any missing level in the cached UserInfoEntity (the entity, its item or the user id)
        // yields "".
        UserInfoEntity entity = (UserInfoEntity) SharedPrefHelper.getObject(context, "UserInfoEntity", UserInfoEntity.class);
        if (entity != null && entity.getItem() != null && entity.getItem().getUserId() != null) {
            return entity.getItem().getUserId();
        }
        return "";
    }
}
