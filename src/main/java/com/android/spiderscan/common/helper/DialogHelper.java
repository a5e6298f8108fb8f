/*
 * Builds app dialogs and tracks them in one static list. Each public entry point first checks
 * canShow. createDialog then dismisses older dialogs of the same context and prunes ones no longer
 * showing. show appends the new dialog and displays it, and dismiss removes it again. A dialog
 * closed by the back key or an outside touch stays in the list until the next createDialog or
 * closeCustomAlert drops it. Button dialogs go through alert, which inflates a shared layout and
 * gives each button a close callback bound to that one dialog. closeFirst wraps plain callbacks so
 * the dialog closes before the caller's code runs.
 */
package com.android.spiderscan.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.spiderscan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内的弹框。每个界面同一时间只保留一个（打开新的先关闭本界面的旧弹框，不影响其他界面的），
 * closeCustomAlert() 关闭最新的仍在显示的弹框。
 */
public class DialogHelper {
    // 打开的弹框，新的在后
    private static final List<Dialog> mDialogs = new ArrayList<>();

    /**
     * 按钮点击回调
     */
    public interface OnAlertConfirmClick {
        void OnClick();
    }

    /**
     * 按钮点击回调，点击时弹框不自动关闭；调用传入的 onAlertConfirmClick.OnClick() 关闭弹框
     */
    public interface OnAlertConfirmClickListener {
        void onClick(OnAlertConfirmClick onAlertConfirmClick);
    }

    /**
     * 只显示自定义内容，不可取消
     */
    public static void customAlert(Context context, View view) {
        customAlert(context, false, view);
    }

    /**
     * 只显示自定义内容
     *
     * @param cancelable 是否可以点击外部或返回键关闭
     */
    public static void customAlert(Context context, boolean cancelable, View view) {
        if (!canShow(context)) return;
        Dialog dialog = createDialog(context, cancelable);
        // A view shown earlier may still sit in its old dialog's layout, and adding a view that
        // has a parent throws.
        detach(view);
        dialog.setContentView(view);
        // No width fix here, so a content-only dialog sizes itself to its view.
        show(dialog, false);
    }

    /**
     * 自定义内容加确定、取消按钮；点击任一按钮先关闭弹框再回调（回调可为 null）
     */
    public static void customAlert(Context context, String okText, String cancelText, View view,
                                   OnAlertConfirmClick okClick, OnAlertConfirmClick cancelClick) {
        customAlert(context, okText, cancelText, view, false, okClick, cancelClick);
    }

    public static void customAlert(Context context, String okText, String cancelText, View view, boolean cancelable,
                                   OnAlertConfirmClick okClick, OnAlertConfirmClick cancelClick) {
        // cancelable only governs the back key and outside touches; the buttons close the dialog
        // either way.
        alert(context, null, view, okText, cancelText, cancelable, closeFirst(okClick), closeFirst(cancelClick));
    }

    /**
     * 提示文字加确定、取消按钮；点击任一按钮先关闭弹框再回调（回调可为 null）
     */
    public static void customAlert(Context context, String message, String okText, String cancelText,
                                   OnAlertConfirmClick okClick, OnAlertConfirmClick cancelClick) {
        // This form is never cancelable, and with a null view only the message text and buttons
        // appear.
        alert(context, message, null, okText, cancelText, false, closeFirst(okClick), closeFirst(cancelClick));
    }

    /**
     * 自定义内容加确定、取消按钮。确定时弹框不关闭，由 okListener 在校验通过后调用传入的回调关闭；
     * 取消时先关闭弹框再回调 cancelListener（可为 null）
     */
    public static void customAlert(Context context, String okText, String cancelText, View view,
                                   OnAlertConfirmClickListener okListener,
                                   OnAlertConfirmClickListener cancelListener) {
        alert(context, null, view, okText, cancelText, false, okListener, cancelListener);
    }

    /**
     * 关闭最新的仍在显示的弹框
     */
    public static void closeCustomAlert() {
        // Walks from the newest and removes every entry it checks, so hidden ones are dropped on
        // the way; e.g. [A showing, B hidden] removes B, then dismisses A and stops.
        for (int i = mDialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = mDialogs.remove(i);
            if (dialog.isShowing()) {
                dismiss(dialog);
                return;
            }
        }
    }

    private static void alert(Context context, String message, View view, String okText, String cancelText,
                              boolean cancelable, final OnAlertConfirmClickListener okListener,
                              final OnAlertConfirmClickListener cancelListener) {
        if (!canShow(context)) return;
        final Dialog dialog = createDialog(context, cancelable);
        // Inflated with no root, so the window width is set later, in show.
        View alertView = LayoutInflater.from(context).inflate(R.layout.dialog_helper_alert, null);
        if (message != null) {
            TextView txtMessage = (TextView) alertView.findViewById(R.id.dialog_helper_alert_txt_message);
            txtMessage.setText(message);
            // Visibility is set only here; with a null message the text view keeps the visibility
            // the layout gives it.
            txtMessage.setVisibility(View.VISIBLE);
        }
        if (view != null) {
            detach(view);
            FrameLayout content = (FrameLayout) alertView.findViewById(R.id.dialog_helper_alert_fl_content);
            content.addView(view);
        }
        // 关闭本弹框（不影响之后打开的其他弹框）
        final OnAlertConfirmClick close = new OnAlertConfirmClick() {
            @Override
            public void OnClick() {
                dismiss(dialog);
            }
        };
        TextView btnOk = (TextView) alertView.findViewById(R.id.dialog_helper_alert_btn_ok);
        btnOk.setText(okText);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an OK listener the button simply closes; with one, closing is left to
                // that listener, whether it comes from closeFirst or from the caller.
                if (okListener != null) {
                    okListener.onClick(close);
                } else {
                    close.OnClick();
                }
            }
        });
        TextView btnCancel = (TextView) alertView.findViewById(R.id.dialog_helper_alert_btn_cancel);
        btnCancel.setText(cancelText);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消总是关闭弹框
                close.OnClick();
                // The dialog is already closed here, so the listener calling close again does
                // nothing: dismiss removes a missing entry and skips a hidden dialog.
                if (cancelListener != null) {
                    cancelListener.onClick(close);
                }
            }
        });
        dialog.setContentView(alertView);
        show(dialog, true);
    }

    /**
     * 先关闭弹框再执行回调
     */
    private static OnAlertConfirmClickListener closeFirst(final OnAlertConfirmClick click) {
        return new OnAlertConfirmClickListener() {
            @Override
            public void onClick(OnAlertConfirmClick close) {
                close.OnClick();
                if (click != null) {
                    click.OnClick();
                }
            }
        };
    }

    private static Dialog createDialog(Context context, boolean cancelable) {
        // 关闭本界面的旧弹框，并丢掉已关闭的
        for (Dialog old : new ArrayList<>(mDialogs)) {
            // Dialog wraps the context it was built with, so the base context is compared by
            // identity. Only dialogs of this same screen are closed, and those already hidden are
            // merely removed from the list.
            if (!old.isShowing() || ((ContextWrapper) old.getContext()).getBaseContext() == context) {
                dismiss(old);
            }
        }
        Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * @param fixWidth 带按钮的弹框宽度为屏幕宽度的 80%
     */
    private static void show(Dialog dialog, boolean fixWidth) {
        mDialogs.add(dialog);
        dialog.show();
        Window window = dialog.getWindow();
        if (fixWidth && window != null) {
            // E.g. a screen 1080 pixels wide gives a dialog 864 pixels wide; the height follows
            // the content.
            int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static void dismiss(Dialog dialog) {
        // The entry is removed before dismissing, so the list stays correct even if dismiss
        // throws.
        mDialogs.remove(dialog);
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同一个内容 View 可能再次弹出，先从上一次的父布局中移除
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static boolean canShow(Context context) {
        if (context == null) return false;
        // Non-activity contexts pass; for a finishing activity this returns false, so nothing is
        // built or tracked.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
