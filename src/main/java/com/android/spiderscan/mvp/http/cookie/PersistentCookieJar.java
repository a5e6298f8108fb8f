/*
 * Keeps OkHttp cookies in an in-memory CookieCache and mirrors the ones with an expiry into a
 * CookiePersistor so they survive a restart. The constructor fills the cache from storage,
 * saveFromResponse adds to the cache and updates storage, and loadForRequest prunes expired
 * cookies from both and returns those matching the URL. Both methods are synchronized because they
 * share the cache.
 */
package com.android.spiderscan.mvp.http.cookie;

import com.android.spiderscan.mvp.http.cookie.cache.CookieCache;
import com.android.spiderscan.mvp.http.cookie.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 持久化的CookieJar：内存缓存所有Cookie，有过期时间的Cookie同时写入持久化存储，下次启动时读回
 */
public class PersistentCookieJar implements CookieJar {

    private CookieCache mCache;
    private CookiePersistor mPersistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        mCache = cache;
        mPersistor = persistor;
        // Stored cookies are loaded before any response arrives, so a new jar already sends what
        // the last run saved.
        mCache.addAll(mPersistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        mCache.addAll(cookies);
        // 会话Cookie不保存，并替换掉同名的已保存Cookie
        List<Cookie> persistentCookies = new ArrayList<>();
        List<Cookie> sessionCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            } else {
                sessionCookies.add(cookie);
            }
        }
        mPersistor.removeAll(sessionCookies);
        mPersistor.saveAll(persistentCookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expiredCookies = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = mCache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // The iterator's remove drops the cookie from the cache itself, which SetCookieCache's
            // iterator supports. Session cookies carry OkHttp's far-future expiry, so only
            // persistent ones are dropped here: with expiresAt 1000 and now 2000, the cookie is
            // purged from both stores.
            if (cookie.expiresAt() < now) {
                expiredCookies.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                validCookies.add(cookie);
            }
        }
        mPersistor.removeAll(expiredCookies);
        return validCookies;
    }
}
