package com.android.spiderscan.andserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * 本地 web 服务（离线包）：在 127.0.0.1:2000 启动 AndServer，状态以本地广播发出，
 * register() 之后由 OnServerManagerListener 在主线程收到。
 */
public class ServerManager extends BroadcastReceiver {
    /**
     * The same action is used to send and to filter, so onReceive gets only this class's status
     * broadcasts.
     */
    private static final String ACTION = "com.android.spiderscan.andserver.SERVER_STATUS";
    private static final String EXTRA_STATUS = "Status";
    private static final String EXTRA_MESSAGE = "Message";
    /**
     * Status codes carried in EXTRA_STATUS. onReceive ignores 0, which is what getIntExtra returns
     * when the extra is missing, and any other unknown value.
     */
    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_ERROR = 3;
    private static final String HOST = "127.0.0.1";
    private static final int PORT = 2000;
    /**
     * Timeout passed to the server builder, in seconds.
     */
    private static final int TIMEOUT_SECONDS = 10;

    private Context mContext;
    private Server mServer;
    private OnServerManagerListener mOnServerManagerListener;

    public ServerManager(Context context) {
        this.mContext = context;
    }

    /**
     * 注册服务状态的广播
     */
    public void register() {
        // Local broadcasts stay inside the app, and LocalBroadcastManager delivers them on the
        // main thread, so the listener callbacks run there.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(this, new IntentFilter(ACTION));
    }

    /**
     * 注销广播并关闭服务
     */
    public void unRegister() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
        if (mServer != null && mServer.isRunning()) {
            mServer.shutdown();
        }
    }

    /**
     * 启动服务；已在运行时直接报告已启动
     */
    public void startServer() {
        // A running server is not rebuilt, but the caller still receives a start status with the
        // address.
        if (mServer != null && mServer.isRunning()) {
            sendStatus(STATUS_START, getAddress());
            return;
        }
        InetAddress address;
        try {
            // HOST is a numeric literal, so the lookup only parses it. A failure is reported as an
            // error status and no server is built.
            address = InetAddress.getByName(HOST);
        } catch (UnknownHostException e) {
            sendStatus(STATUS_ERROR, e.getMessage());
            return;
        }
        // Builds a new server in place of any stopped one. The listener maps the started, stopped
        // and exception events to the three status codes.
        mServer = AndServer.serverBuilder(mContext)
                .inetAddress(address)
                .port(PORT)
                .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        sendStatus(STATUS_START, getAddress());
                    }

                    @Override
                    public void onStopped() {
                        sendStatus(STATUS_STOP, null);
                    }

                    @Override
                    public void onException(Exception e) {
                        sendStatus(STATUS_ERROR, e.getMessage());
                    }
                })
                .build();
        mServer.startup();
    }

    /**
     * 服务地址，如 http://127.0.0.1:2000/
     */
    private String getAddress() {
        InetAddress address = mServer == null ? null : mServer.getInetAddress();
        String host = address == null ? HOST : address.getHostAddress();
        return "http://" + host + ":" + PORT + "/";
    }

    private void sendStatus(int status, String message) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_STATUS, status);
        // For a stop status the message is null, and onReceive does not pass it on.
        intent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setOnServerManagerListener is called are dropped, not
        // queued.
        if (mOnServerManagerListener == null) {
            return;
        }
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        switch (intent.getIntExtra(EXTRA_STATUS, 0)) {
            case STATUS_START:
                mOnServerManagerListener.onServerStart(message);
                break;
            case STATUS_STOP:
                mOnServerManagerListener.onServerStop();
                break;
            case STATUS_ERROR:
                mOnServerManagerListener.onServerError(message);
                break;
            default:
                break;
        }
    }

    public void setOnServerManagerListener(OnServerManagerListener onServerManagerListener) {
        this.mOnServerManagerListener = onServerManagerListener;
    }

    public interface OnServerManagerListener {
        void onServerStart(String address);

        void onServerStop();

        void onServerError(String errorMessage);
    }
}
