package com.android.spiderscan.common.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.spiderscan.R;
import com.android.spiderscan.common.view.OnLoadingDialog;

import java.util.List;

/**
 * 界面工具：提示、加载框、尺寸换算和布局大小
 */
public class UIHelper {
    private static OnLoadingDialog mOnLoadingDialog;     // 加载框
    private static OnLoadingDialog mOnUpLoadingDialog;   // 上传进度框

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * 非主线程调用时转到主线程显示
     */
    private static void showToast(final Context context, final String text, final int duration) {
        if (context == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    public static void showOnLoadingDialog(Context context) {
        if (!canShow(context)) return;
        hideOnLoadingDialog();
        mOnLoadingDialog = new OnLoadingDialog(context, R.style.myDialog);
    }

    public static void showOnLoadingDialog(Context context, String text) {
        if (!canShow(context)) return;
        hideOnLoadingDialog();
        mOnLoadingDialog = new OnLoadingDialog(context, text, R.style.myDialog);
    }

    /**
     * @param cancellable 是否可以通过返回键取消
     */
    public static void showOnLoadingDialog(Context context, String text, boolean cancellable) {
        if (!canShow(context)) return;
        hideOnLoadingDialog();
        mOnLoadingDialog = new OnLoadingDialog(context, text, cancellable, R.style.myDialog);
    }

    public static void hideOnLoadingDialog() {
        if (mOnLoadingDialog != null) {
            dismiss(mOnLoadingDialog);
            mOnLoadingDialog = null;
        }
    }

    /**
     * 显示上传进度框，进度按文件个数模拟增长
     *
     * @param size 上传的文件个数
     */
    public static void showOnUpLoadingDialog(Context context, String text, int size) {
        if (!canShow(context)) return;
        if (mOnUpLoadingDialog != null) dismiss(mOnUpLoadingDialog);
        mOnUpLoadingDialog = new OnLoadingDialog(context, text, false, size, R.style.myDialog);
    }

    /**
     * 上传结束：成功时进度走到 100% 后关闭并回调，失败时直接关闭
     */
    public static void hideOnUpLoadingDialog(boolean isComplete, OnLoadingDialog.OnLoadingListener listener) {
        if (mOnUpLoadingDialog != null) {
            mOnUpLoadingDialog.upLoadingDismiss(isComplete, listener);
            mOnUpLoadingDialog = null;
        }
    }

    /**
     * 操作引导图，点到最后一张后关闭
     */
    public static void showOnGuideSwitchDialog(Context context, List<Integer> images) {
        if (!canShow(context) || images == null || images.isEmpty()) return;
        final OnLoadingDialog[] dialog = new OnLoadingDialog[1];
        dialog[0] = new OnLoadingDialog(context, images, R.style.myDialog, new OnLoadingDialog.OnLoadingListener() {
            @Override
            public void onComplete() {
                dismiss(dialog[0]);
            }
        });
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 设置控件高度
     */
    public static void setLayoutParams(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 设置控件宽高
     */
    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 按全部子项的高度设置列表高度（嵌套在滚动布局中时使用）
     */
    public static void setListViewHeightBasedOnChildren(AbsListView listView) {
        if (listView == null) return;
        ListAdapter adapter = (ListAdapter) listView.getAdapter();
        if (adapter == null) return;
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int columns = 1;
        int spacing = 0;
        if (listView instanceof GridView) {
            columns = Math.max(1, ((GridView) listView).getNumColumns());
            spacing = ((GridView) listView).getVerticalSpacing();
        } else if (listView instanceof ListView) {
            spacing = ((ListView) listView).getDividerHeight();
        }
        int totalHeight = 0;
        int rows = 0;
        // 每行取该行第一项的高度
        for (int i = 0; i < count; i += columns) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
            rows++;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) return;
        params.height = totalHeight + spacing * Math.max(0, rows - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 页面已关闭时不再弹框
     */
    private static boolean canShow(Context context) {
        if (context == null) return false;
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private static void dismiss(OnLoadingDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
