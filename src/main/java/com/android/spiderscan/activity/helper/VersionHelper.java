/*
 * Checks the server for a newer app build, offers an update dialog, and drives the APK download
 * while showing a progress dialog. The constructor reads the installed version name and registers
 * a local broadcast receiver. checkVersionInfo asks VersionPresenter for the server record and,
 * when it is newer, shows the update alert. Confirming the alert passes through storage and phone
 * permission checks (API 23+) and the unknown-sources install check (API 26+) before
 * openDownLoadService starts DownloadService. The host activity must forward onActivityResult and
 * call onDestroy so the receiver is unregistered.
 */
package com.android.spiderscan.activity.helper;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.entity.Download;
import com.android.spiderscan.mvp.entity.VersionInfoEntity;
import com.android.spiderscan.mvp.presenter.VersionPresenter;
import com.android.spiderscan.service.DownloadService;
import com.google.gson.Gson;
import com.umeng.socialize.utils.ContextUtil;

import java.math.BigInteger;

/**
 *Describe：版本更新类
 */
public class VersionHelper {

    /**
     * Action the receiver listens for. Senders put a parcelable Download under the "download"
     * extra.
     */
    public static final String VERSION_MESSAGE = "version_message";
    /**
     * Request code for the unknown-app-sources settings screen; onActivityResult acts on this code
     * alone.
     */
    private static final int REQUEST_CODE_APP_INSTALL = 9001;
    /**
     * Used as a plain Context, but checkAndroidSystem casts it to Activity, so it must be an
     * Activity by the time the settings screen is launched.
     */
    private Context mContext;
    /**
     * Installed version name with a "v" prefix, or the fallback string from getVersionName when
     * the package lookup fails.
     */
    private String mVersionName;
    /**
     * Both this and mDownLoadUrl are filled only by a successful checkVersionInfo;
     * openDownLoadService does nothing while the URL is empty.
     */
    private String mServerVersionName;
    private String mDownLoadUrl;
    /**
     * The alert view and its text view are inflated again for each newer-version result.
     */
    private View mVersionUpdataView;
    private TextView mVersionUpdataTvContent;
    private LocalBroadcastManager mManager;
    /**
     * When true, a "latest version" toast appears when there is no update or the request fails;
     * when false those cases show nothing.
     */
    private boolean mIsShowToast;

    private VersionPresenter mVersionPresenter;
    private PermissionHelper mPermissionHelper;
    /**
     * The progress views stay null until openDownLoadService inflates them, so mProgressBar is
     * null before any download and the receiver ignores broadcasts until then.
     */
    private View mVersionUpdateProgress;
    private ProgressBar mProgressBar;
    private TextView mProgressText;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check on the action keeps the equals call below from throwing.
            if (intent.getAction() == null) return;
            if (intent.getAction().equals(VERSION_MESSAGE)) {
                Download download = intent.getParcelableExtra("download");
                if (mProgressBar == null) return;
                mProgressBar.setProgress(download.getProgress());
                // A progress of 100 closes the dialog. Any other value shows current and total
                // size through StringHelper.getDataStr.
                if (download.getProgress() == 100) {
                    mProgressText.setText("下载完成");
                    DialogHelper.closeCustomAlert();
                } else {
                    mProgressText.setText(StringHelper.getDataStr(download.getCurrentFileSize(), download.getTotalFileSize()));
                }
            }
        }
    };


    /**
     * The receiver is registered as soon as the object is built, so every instance needs a
     * matching onDestroy call.
     */
    public VersionHelper(Context context) {
        mContext = context;
        mVersionName = getVersionName(mContext);
        mPermissionHelper = new PermissionHelper(mContext);
        mVersionPresenter = new VersionPresenter(context, null);
        registerReceiver();
    }

    /**
     * The request runs asynchronously, and every decision happens in the callbacks. Call
     * setShowToast first if feedback is wanted when no update is found.
     */
    public void checkVersionInfo() {
        mVersionPresenter.getVersionInfo(new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                // The server record supplies the version code and the download URL, which are kept
                // for later steps, and the update text shown in the alert.
                VersionInfoEntity versionInfoEntity = new Gson().fromJson(result, VersionInfoEntity.class);
                mServerVersionName = versionInfoEntity.getItem().getCode();
                mDownLoadUrl = versionInfoEntity.getItem().getUrl();
                // An update is offered only when all three hold: the server code is non-empty, the
                // local name was read, and the server code is newer than the local name when the
                // dot-separated parts are compared as numbers ("v2.10" > "v2.9"). The local name
                // carries a "v" prefix.
                if (!TextUtils.isEmpty(mServerVersionName) && !mVersionName.equals("版本号未知") && compareVersion(mServerVersionName, mVersionName) > 0) {
                    initVersionUpdataView(mContext);
                    mVersionUpdataTvContent.setText(versionInfoEntity.getItem().getUpdateContent());
                    showVersionUpdataView();
                } else if (mIsShowToast) {
                    UIHelper.showToast(mContext, "已是最新版本");
                }
            }

            @Override
            public void onFailue(String error) {
                // A failure is treated like "no update": any open custom alert is closed, and a
                // toast appears only when mIsShowToast is set.
                DialogHelper.closeCustomAlert();
                if (mIsShowToast)
                    UIHelper.showToast(mContext, "已是最新版本");
            }
        });
    }

    /**
     * Inflated with no parent because DialogHelper hosts the view.
     */
    private void initVersionUpdataView(Context context) {
        mVersionUpdataView = LayoutInflater.from(context).inflate(R.layout.version_updata_alert, null);
        mVersionUpdataTvContent = mVersionUpdataView.findViewById(R.id.version_updata_txt_content);
    }

    private void initProgressView(Context context) {
        mVersionUpdateProgress = LayoutInflater.from(context).inflate(R.layout.version_update_progress, null);
        mProgressBar = mVersionUpdateProgress.findViewById(R.id.version_update_progress_progressbar);
        mProgressText = mVersionUpdateProgress.findViewById(R.id.version_update_progress_txt_text);
    }

    /**
     * Confirming leads to checkAndroidSystem right away if all three permissions are held.
     * Otherwise they are requested, and checkAndroidSystem runs from the granted listener.
     */
    private void showVersionUpdataView() {
        DialogHelper.customAlert(mContext, "立即更新", "暂不更新", mVersionUpdataView, new DialogHelper.OnAlertConfirmClick() {
            @Override
            public void OnClick() {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (mPermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            mPermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            (mPermissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE))) {
                        checkAndroidSystem();
                    } else {
                        mPermissionHelper.getPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE);
                        mPermissionHelper.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted() {
                                checkAndroidSystem();
                            }
                        });
                    }
                } else {
                    checkAndroidSystem();
                }
            }
        }, null);
    }

    public void setShowToast(boolean isShowToast) {
        mIsShowToast = isShowToast;
    }

    /**
     * Leading non-digits are stripped, the rest is split on dots, and the shorter side is padded
     * with "0". Parts are compared in order: numerically as BigInteger when both are digits,
     * otherwise as strings. The first non-zero result is returned, and it is positive when a is
     * newer. Example: "v2.10" vs "v2.9" gives [2,10] vs [2,9]; 2 equals 2, then 10 > 9 returns
     * positive. "1.0" vs "1" pads to "0" vs "0" and returns 0.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.replaceFirst("^[^0-9]*", "").split("\\.");
        String[] pb = b.replaceFirst("^[^0-9]*", "").split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            if (sa.matches("\\d+") && sb.matches("\\d+")) {
                c = new BigInteger(sa).compareTo(new BigInteger(sb));
            } else {
                c = sa.compareTo(sb);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * On API 26+, if installs are still not allowed after the settings screen, the update dialog
     * is shown again with a toast. Otherwise the download starts. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_APP_INSTALL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                        showVersionUpdataView();
                        UIHelper.showLongToast(mContext, "同意安装权限，才能安装" + mContext.getString(R.string.app_name));
                    } else {
                        openDownLoadService();
                    }
                } else {
                    openDownLoadService();
                }
                break;
        }
    }

    /**
     * Below API 26 no install permission is needed, so the download starts directly. On API 26+
     * the user is first sent to this package's unknown-sources setting, and the result returns
     * through onActivityResult.
     */
    private void checkAndroidSystem() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
            } else {
                openDownLoadService();
            }
        } else {
            openDownLoadService();
        }
    }

    /**
     * With no URL this returns before showing any dialog. The progress view is inflated and shown
     * before the service starts, so broadcasts that arrive find mProgressBar set.
     */
    private void openDownLoadService() {
        if (TextUtils.isEmpty(mDownLoadUrl)) return;
        initProgressView(mContext);
        DialogHelper.customAlert(mContext, mVersionUpdateProgress);
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("ApkUrl", mDownLoadUrl);
        mContext.startService(intent);
    }

    /**
     * Prefixes "v" so the result compares against server codes, because compareVersion strips that
     * prefix. Returns the fallback string when the package cannot be found, and checkVersionInfo
     * then never offers an update.
     */
    private String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "v" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "版本号未知";
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach the
     * receiver.
     */
    private void registerReceiver() {
        mManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction(VERSION_MESSAGE);
        mManager.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Must be called by the host to unregister the receiver.
     */
    public void onDestroy() {
        if (mManager != null)
            mManager.unregisterReceiver(broadcastReceiver);
    }
}
