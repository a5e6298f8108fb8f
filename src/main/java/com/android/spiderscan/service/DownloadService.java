/*
 * Downloads an update APK on IntentService's worker thread and installs it. onHandleIntent either
 * handles an install-status callback or runs download and then install. download streams the body
 * to a file while broadcasting progress locally, and install hands the file to the system
 * installer. PackageInstaller results come back to this same service as intents with
 * ACTION_INSTALL_STATUS, and failures show as a toast on the main thread.
 */
package com.android.spiderscan.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.spiderscan.activity.helper.VersionHelper;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.mvp.entity.Download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包（extra ApkUrl）到应用目录下的 apk 文件夹，进度以本地广播
 * VersionHelper.VERSION_MESSAGE（extra "download"）发出，下载完成后交给系统安装。
 */
public class DownloadService extends IntentService {
    /**
     * Action of the PendingIntent the installer fires; onHandleIntent uses it to tell status
     * callbacks from download requests.
     */
    private static final String ACTION_INSTALL_STATUS = "com.android.spiderscan.service.INSTALL_STATUS";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A plain client built here, so no interceptors are added to APK requests; the 60 s read
     * timeout allows for slow bodies.
     */
    private OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Checked first because status intents carry no ApkUrl.
        if (ACTION_INSTALL_STATUS.equals(intent.getAction())) {
            onInstallStatus(intent);
            return;
        }
        String url = intent.getStringExtra("ApkUrl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = download(url);
        // null covers HTTP errors, a missing body and any exception while writing.
        if (file == null) {
            showFailure("新版本下载失败");
            return;
        }
        install(file);
    }

    /**
     * 下载到 <存储根目录>/<应用目录>/apk/，失败返回 null
     */
    private File download(String url) {
        File dir = new File(BaseApplication.getInstance().getAbsolutePath() + "/"
                + BaseApplication.getInstance().getFileFolder() + "/apk");
        // If the folder cannot be created, the file goes to the app's external files dir, or to
        // internal storage when there is none.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || !name.toLowerCase().endsWith(".apk")) {
            name = "update.apk";
        }
        File file = new File(dir, name);

        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            response = mClient.newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // contentLength is -1 when the server sends no length; then no progress is sent until
            // the final 100.
            long total = body.contentLength();
            long current = 0;
            int lastProgress = -1;
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                if (total > 0) {
                    // Multiplying before dividing keeps precision: 8192 bytes of 200000 gives
                    // 819200 / 200000 = 4.
                    int progress = (int) (current * 100 / total);
                    // 每变化 1% 发一次，100 留到写完后再发
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        sendProgress(progress, current, total);
                    }
                }
            }
            out.flush();
            // Sent once the whole body is written; when the length is unknown, the bytes read are
            // reported as the total.
            sendProgress(100, current, total > 0 ? total : current);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is deleted, so a broken APK is never handed to the installer.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            // Closing the response releases the connection even when the body was not fully read.
            if (response != null) {
                response.close();
            }
        }
    }

    private void sendProgress(int progress, long current, long total) {
        Download download = new Download();
        download.setProgress(progress);
        download.setCurrentFileSize(current);
        download.setTotalFileSize(total);
        Intent intent = new Intent(VersionHelper.VERSION_MESSAGE);
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Android 7.0 以下直接打开安装界面；以上不能把 file:// 交给其他应用，改由 PackageInstaller 安装
     */
    private void install(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        PackageInstaller.Session session = null;
        try {
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            session = installer.openSession(sessionId);
            InputStream in = new FileInputStream(file);
            OutputStream out = session.openWrite(file.getName(), 0, file.length());
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // fsync makes sure the bytes are on disk before commit.
                session.fsync(out);
            } finally {
                in.close();
                out.close();
            }
            Intent statusIntent = new Intent(this, DownloadService.class);
            statusIntent.setAction(ACTION_INSTALL_STATUS);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Mutable on Android 12 and later because the installer fills the status extras
                // into this intent; an immutable one would arrive without them.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            // The request code is the session id, so each session gets its own PendingIntent
            // instead of reusing an earlier one.
            PendingIntent pendingIntent = PendingIntent.getService(this, sessionId, statusIntent, flags);
            session.commit(pendingIntent.getIntentSender());
        } catch (Exception e) {
            e.printStackTrace();
            if (session != null) {
                // Abandoning discards the half-written session.
                session.abandon();
            }
            showFailure("安装失败");
        } finally {
            if (session != null) {
                // close releases only this handle; a committed session carries on in the system.
                session.close();
            }
        }
    }

    /**
     * 安装结果：需要用户确认时打开系统的确认界面
     */
    private void onInstallStatus(Intent intent) {
        // A missing status is treated as a failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirmIntent != null) {
                // NEW_TASK is needed to start an activity from a service context.
                confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(confirmIntent);
            }
        } else if (status != PackageInstaller.STATUS_SUCCESS) {
            showFailure("安装失败");
        }
    }

    private void showFailure(final String message) {
        // onHandleIntent runs off the main thread, so the dialog call and the toast are posted to
        // it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.closeCustomAlert();
                UIHelper.showToast(getApplicationContext(), message);
            }
        });
    }
}
