/*
 * Implements CookieCache with a LinkedHashMap keyed by the cookie's identity string, so iteration
 * follows insertion order.
 */
package com.android.spiderscan.mvp.http.cookie.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 以 名称+域+路径+secure+hostOnly 为标识的Cookie集合，新的替换旧的
 */
public class SetCookieCache implements CookieCache {

    private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

    @Override
    public void addAll(Collection<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            String key = getKey(cookie);
            // Removing first moves a replaced cookie to the end; a plain put on an existing key
            // would keep its old place in LinkedHashMap order.
            mCookies.remove(key);
            mCookies.put(key, cookie);
        }
    }

    /**
     * 迭代器支持 remove
     */
    @Override
    public Iterator<Cookie> iterator() {
        return mCookies.values().iterator();
    }

    private static String getKey(Cookie cookie) {
        // For example: token|example.com|/|true|false.
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.secure() + "|" + cookie.hostOnly();
    }
}
