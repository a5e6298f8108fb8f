/*
 * Builds one shared OkHttpClient and, on request, one Retrofit on top of it that uses the base URL
 * from BaseApplication. getInstance must first run with a non-null Context, because the
 * constructor is what assigns the static mClient that getRetrofit hands to the builder. Requests
 * pass through the logging, login and host interceptors in the order they are added. Cookies are
 * kept in a persistent jar.
 */
package com.android.spiderscan.mvp;

import android.content.Context;

import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.mvp.http.cookie.PersistentCookieJar;
import com.android.spiderscan.mvp.http.cookie.cache.SetCookieCache;
import com.android.spiderscan.mvp.http.cookie.persistence.SharedPrefsCookiePersistor;
import com.android.spiderscan.mvp.interceptor.HostInterceptor;
import com.android.spiderscan.mvp.interceptor.LoggingInterceptor;
import com.android.spiderscan.mvp.interceptor.LoginInterceptor;
import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {
    private static final int DEFAULT_WRITEORREAD_TIMEOUT = 30;
    private static final int DEFAULT_CONNECT_TIMEOUT = 30;

    /**
     * Public and static, so it stays null until the first getInstance call with a non-null
     * Context.
     */
    public static OkHttpClient mClient;
    private Retrofit mRetrofit;
    private static RetrofitService instance;

    public static RetrofitService getInstance(Context context) {
        // A null Context returns null even when an instance already exists, so callers must check
        // the result.
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new RetrofitService(context);
        }
        return instance;
    }

    private RetrofitService(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new LoggingInterceptor());
        // The disk cache lives in "HttpCache" under the app cache directory and is capped at 1024
        // * 1024 * 100 = 104,857,600 bytes.
        mClient  = builder.cache(new Cache(new File(context.getCacheDir(), "HttpCache"), 1024 * 1024 * 100))
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITEORREAD_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_WRITEORREAD_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new LoginInterceptor(context))
                .addInterceptor(new HostInterceptor(context))
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context)))
                .build();

    }

    public Retrofit getRetrofit() {
        if (mRetrofit == null) {
            // Built once and then reused. The base URL is read only on this first call, so a later
            // change in BaseApplication does not reach it.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(BaseApplication.getInstance().getBaseUrl())
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

}
