/*
 * Checks runtime permissions and requests missing ones through a headless Fragment added to the
 * host Activity. The outcome goes to one granted listener and one negative listener. getPermission
 * never calls a listener directly: the already-granted and cannot-request outcomes are posted to
 * the main looper, and real requests report from the Fragment's result callback. This is why
 * listeners set right after getPermission still receive the result. A denial shows a dialog that
 * offers the app's settings page, and only its cancel button reaches the negative listener.
 */
package com.android.spiderscan.activity.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.android.spiderscan.common.helper.DialogHelper;

/**
 * 运行时权限：检查、申请，结果通过监听回调（监听可在 getPermission 之后设置，回调总在之后的主线程消息中）
 */
public class PermissionHelper {
    private static final String FRAGMENT_TAG = "PermissionHelper";
    /**
     * Lets the Fragment recognise its own request in onRequestPermissionsResult and ignore any
     * other.
     */
    private static final int REQUEST_CODE = 0x1001;

    private Context mContext;
    /**
     * Bound to the main looper, so deferred callbacks always run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPermissionGrantedListener mOnPermissionGrantedListener;
    private OnNegativeButtonClickListener mOnNegativeButtonClickListener;

    public PermissionHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 权限是否都已授予：全部已授予返回 true，有任一未授予返回 false
     */
    public boolean hasPermission(String... permissions) {
        // With no permissions passed the loop does not run and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限：都已授予时直接回调授予；否则向系统申请，拒绝后提示去设置开启
     */
    public void getPermission(final String... permissions) {
        if (hasPermission(permissions)) {
            // Posted rather than called, so a caller can still set its listeners after this call
            // returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onGranted();
                }
            });
            return;
        }
        // Below API 23 there is no runtime request, and a non-Activity Context gives no
        // FragmentManager here, so both cases count as a refusal and no dialog is shown.
        if (!(mContext instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            // 无法弹出系统申请框
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNegative();
                }
            });
            return;
        }
        FragmentManager manager = ((Activity) mContext).getFragmentManager();
        // A leftover Fragment from an earlier request is removed first; commitAllowingStateLoss
        // lets this run even after the Activity has saved its state.
        Fragment old = manager.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            manager.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray("Permissions", permissions);
        fragment.setArguments(args);
        // The helper is kept in a plain field rather than in the arguments, so a recreated
        // Fragment has no helper.
        fragment.mPermissionHelper = this;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void onRequestResult(int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as denied, and so does
        // any single denial.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            onGranted();
        } else {
            showSettingDialog();
        }
    }

    /**
     * 权限被拒绝：去设置页开启，或取消
     */
    private void showSettingDialog() {
        DialogHelper.customAlert(mContext, "缺少必要权限，请在设置-应用-权限中开启", "去设置", "取消",
                new DialogHelper.OnAlertConfirmClick() {
                    @Override
                    public void OnClick() {
                        // Opens this app's details page in system settings; coming back from there
                        // does not call either listener.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        mContext.startActivity(intent);
                    }
                }, new DialogHelper.OnAlertConfirmClick() {
                    @Override
                    public void OnClick() {
                        onNegative();
                    }
                });
    }

    private void onGranted() {
        if (mOnPermissionGrantedListener != null) {
            mOnPermissionGrantedListener.onPermissionGranted();
        }
    }

    private void onNegative() {
        if (mOnNegativeButtonClickListener != null) {
            mOnNegativeButtonClickListener.onNegativeButtonClick();
        }
    }

    public void setOnPermissionGrantedListener(OnPermissionGrantedListener onPermissionGrantedListener) {
        this.mOnPermissionGrantedListener = onPermissionGrantedListener;
    }

    public void setOnNegativeButtonClickListener(OnNegativeButtonClickListener onNegativeButtonClickListener) {
        this.mOnNegativeButtonClickListener = onNegativeButtonClickListener;
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnNegativeButtonClickListener {
        void onNegativeButtonClick();
    }

    /**
     * 无界面的 Fragment，代宿主 Activity 申请权限并接收结果
     */
    public static class RequestFragment extends Fragment {
        private PermissionHelper mPermissionHelper;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A Fragment recreated by the system removes itself without asking again, because its
            // helper field is not restored.
            if (mPermissionHelper == null) {
                // 宿主重建后无人接收结果
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Each Fragment asks once, in onCreate after it has been added.
            requestPermissions(getArguments().getStringArray("Permissions"), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The Fragment removes itself once the result arrives, so each request uses a fresh
            // Fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mPermissionHelper != null) {
                mPermissionHelper.onRequestResult(grantResults);
            }
        }
    }
}
