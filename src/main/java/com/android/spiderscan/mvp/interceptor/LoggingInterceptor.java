/*
 * Logs each call's method and URL, then its status, URL and elapsed time, or the failure, under
 * the OkHttp tag.
 */
package com.android.spiderscan.mvp.interceptor;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求日志：请求行和响应行
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "OkHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.i(TAG, "--> " + request.method() + " " + request.url());
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.i(TAG, "<-- HTTP FAILED: " + request.url() + " " + e);
            // Rethrown so the caller still gets the failure; the interceptor only observes the
            // call.
            throw e;
        }
        // nanoTime is monotonic, so changes to the wall clock cannot skew the duration.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // response.request() is the request that produced the reply, which after a redirect can
        // carry a different URL from the one logged above.
        Log.i(TAG, "<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        return response;
    }
}
