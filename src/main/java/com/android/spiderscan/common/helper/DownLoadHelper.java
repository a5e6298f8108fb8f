/*
 * Downloads a URL to a file path on a background thread, using one shared OkHttp client. downLoad
 * builds the request and enqueues it; the callback then streams the body to disk in 8 KB chunks.
 * Success posts onSuccess to the main looper. Each failure path goes through onFailed, which
 * deletes the target file and posts a toast. The listener is told only about success.
 */
package com.android.spiderscan.common.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.spiderscan.common.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：在后台线程把 url 下载到本地文件，结果回到主线程
 */
public class DownLoadHelper {

    /**
     * Created lazily in the synchronized getClient, so every download shares one client, with a
     * 30-second connect timeout and a 60-second read timeout.
     */
    private static OkHttpClient mClient;
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }

    /**
     * 下载 url 到 filePath（上级目录不存在时创建）。成功后在主线程回调 onSuccess；
     * 失败时删除不完整的文件并提示下载失败。
     */
    public static void downLoad(final Context context, String url, final String filePath, final OnDownloadListener listener) {
        // The caller may pass a detached fragment's null activity; the toast then uses the application.
        final Context appContext = context != null ? context.getApplicationContext() : BaseApplication.getInstance();
        Request request;
        try {
            // A malformed URL throws IllegalArgumentException here and is reported through
            // onFailed, like a network failure.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onFailed(appContext, filePath);
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onFailed(appContext, filePath);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // Any non-2xx status counts as failure, so an error page is never written to
                    // the file.
                    if (!response.isSuccessful() || body == null) {
                        onFailed(appContext, filePath);
                        return;
                    }
                    File file = new File(filePath);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The mkdirs result is not checked; if it fails, FileOutputStream below
                        // throws FileNotFoundException, an IOException, and the catch sends it to
                        // onFailed.
                        parent.mkdirs();
                    }
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                    } finally {
                        // Both streams are closed even when a read or write fails; the outer
                        // finally still closes the response after that.
                        out.close();
                        in.close();
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailed(appContext, filePath);
                } finally {
                    // Runs on every path, early failure returns included, so the response body and
                    // its connection are released.
                    response.close();
                }
            }
        });
    }

    private static void onFailed(final Context context, String filePath) {
        // The file is deleted on the calling thread, so a half-written file is not left looking
        // complete; only the toast is posted to the main thread.
        new File(filePath).delete();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载完成（主线程）
         */
        void onSuccess();
    }
}
