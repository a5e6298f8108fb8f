/*
 * Stores each cookie in a private SharedPreferences file. The key holds the scheme, domain, path
 * and name, and the value is the cookie's Set-Cookie text; loadAll parses every entry back.
 */
package com.android.spiderscan.mvp.http.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 把Cookie以 Set-Cookie 的文本形式保存在 SharedPreferences 中
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private static final String PREFS_NAME = "CookiePersistence";

    private final SharedPreferences mSharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        // The application context is used, so the persistor does not hold on to an Activity.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mSharedPreferences.getAll().entrySet()) {
            // String.valueOf also covers entries of another type; any entry that does not parse
            // comes back null and is skipped.
            Cookie cookie = decode(entry.getKey(), String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(getKey(cookie), cookie.toString());
        }
        // apply writes asynchronously, so the caller does not block on disk.
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(getKey(cookie));
        }
        editor.apply();
    }

    /**
     * 如 https://example.com/|token，前半部分用于解析时还原Cookie的域和路径
     */
    private static String getKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    private static Cookie decode(String key, String value) {
        int index = key.indexOf('|');
        // Keys without a '|' were not written by getKey, so they are ignored.
        if (index < 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(key.substring(0, index));
        // Cookie.parse needs the URL to fill in the domain and path. For example, a host-only
        // cookie, whose text has no Domain attribute, gets its host back from the key.
        return url == null ? null : Cookie.parse(url, value);
    }
}
