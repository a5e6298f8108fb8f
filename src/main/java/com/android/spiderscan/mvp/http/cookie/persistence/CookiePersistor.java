/*
 * Contract for durable cookie storage: loadAll feeds the jar at startup, and saveAll and removeAll
 * keep storage in step with the cache.
 */
package com.android.spiderscan.mvp.http.cookie.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * 持久化的Cookie（只保存有过期时间的Cookie）
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
