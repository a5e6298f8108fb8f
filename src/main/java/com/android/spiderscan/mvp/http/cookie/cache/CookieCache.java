/*
 * Contract for the in-memory cookie store that PersistentCookieJar fills and then iterates and
 * prunes through its iterator.
 */
package com.android.spiderscan.mvp.http.cookie.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * 内存中的Cookie，同名同域同路径的Cookie只保留最新的
 */
public interface CookieCache extends Iterable<Cookie> {

    void addAll(Collection<Cookie> cookies);
}
