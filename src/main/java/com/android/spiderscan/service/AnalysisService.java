/*
 * Runs one file upload-and-analysis in the background. onStartCommand reads the extras, sets
 * IsAnalysis, prepares a FileAnalysisHelper on a worker thread and starts it on the main thread.
 * The helper's callbacks call finish, which clears the flag, broadcasts the result and stops the
 * service.
 */
package com.android.spiderscan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.spiderscan.activity.helper.FileAnalysisHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;

/**
 * 后台上传解析文件：extras Name、Path、Size(long)、Type(int)。
 * 运行期间 IsAnalysis 为 true；完成后发送 action "DrawingListActivity"（IsCompleted true）的广播。
 */
public class AnalysisService extends Service {
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // With no intent there is nothing to analyse, so this start is ended at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String name = intent.getStringExtra("Name");
        final String path = intent.getStringExtra("Path");
        final long size = intent.getLongExtra("Size", 0L);
        // Type defaults to 1 and Size to 0 when the caller leaves them out.
        final int type = intent.getIntExtra("Type", 1);
        // Set before any work begins, so the flag reads true for the whole run.
        SharedPrefHelper.setParameter(this, "IsAnalysis", true);

        final FileAnalysisHelper fileAnalysisHelper = new FileAnalysisHelper(this, true);
        fileAnalysisHelper.setOnFileAnalysisListener(new FileAnalysisHelper.OnFileAnalysisListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(String filePath) {
                finish(startId, true);
            }

            @Override
            public void onFail() {
                finish(startId, false);
            }
        });
        // 计算文件 hash 较慢，放到子线程，再回主线程开始上传解析
        new Thread(new Runnable() {
            @Override
            public void run() {
                fileAnalysisHelper.setParam(name, path, size, type);
                // Hands the prepared helper back to the main thread through mHandler before the
                // upload starts.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileAnalysisHelper.startAnalysis();
                    }
                });
            }
        }).start();
        // NOT_STICKY: if the process dies mid-upload, the system does not restart the service.
        return START_NOT_STICKY;
    }

    private void finish(int startId, boolean isCompleted) {
        SharedPrefHelper.setParameter(this, "IsAnalysis", false);
        Intent intent = new Intent("DrawingListActivity");
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("IsCompleted", isCompleted);
        sendBroadcast(intent);
        // stopSelf(startId) stops the service only if no newer start has arrived, so an earlier
        // upload finishing does not cut off a later one.
        stopSelf(startId);
    }
}
