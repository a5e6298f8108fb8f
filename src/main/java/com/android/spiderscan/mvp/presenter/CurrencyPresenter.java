/*
 * Sends file uploads through the CurrencyModel Retrofit service, drives the loading dialogs around
 * them and reports the response to a BaseView. Each method builds its request and hands it to
 * addCompositeSubscription with a listener whose onStart, onCompleted and onError callbacks show
 * and hide the dialogs. postUpload uses a progress dialog sized to the number of files, while
 * postUploadFile uses a plain loading dialog. Both use the stored context for dialogs and toasts.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;

import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.view.OnLoadingDialog;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.model.CurrencyModel;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * 通用Presenter
 */
public class CurrencyPresenter extends Presenter<BaseView, CurrencyModel> {
    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 构造函数
     *
     * @param context  上下文对象
     * @param baseView 页面呈现接口
     */
    public CurrencyPresenter(Context context, BaseView baseView) {
        // 页面关联接口
        attachView(context, baseView);
        // 获取上下文对象
        this.mContext = context;
    }

    /**
     * 文件上传
     */
    public void postUpload(String clientId,
                           final List<MultipartBody.Part> files,
                           final BaseView baseView) {
        // Hands the upload request for clientId and the file parts to the subscription list; the
        // listener below decides what the user sees at each stage.
        addCompositeSubscription(getRetrofit(CurrencyModel.class).postUpload(clientId, files), new
                OnSubscriberCallBackListener() {
                    @Override
                    public void onStart() {
                        // Any ordinary loading dialog is closed first so it does not sit over the
                        // upload dialog, which is created with files.size() as its file count; an
                        // empty list gives a count of zero.
                        UIHelper.hideOnLoadingDialog();
                        UIHelper.showOnUpLoadingDialog(mContext, "图片已上传，0%", files.size());
                    }

                    @Override
                    public void onCompleted(final BaseEntity baseEntity) {
                        // The view hears of the result only from the dialog's completion listener,
                        // so onSuccess waits until the dialog calls onComplete; isSuccess tells
                        // the dialog which end state to show.
                        UIHelper.hideOnUpLoadingDialog(baseEntity.isSuccess(), new OnLoadingDialog.OnLoadingListener() {
                            @Override
                            public void onComplete() {
                                if (baseView != null)
                                    baseView.onSuccess(baseEntity);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the view gets the error message, the user gets a fixed retry
                        // toast, and the dialog is closed in its failed state with no listener.
                        if (baseView != null)
                            baseView.onError(throwable.getMessage());
                        UIHelper.showToast(mContext, "上传失败，请重新上传");
                        UIHelper.hideOnUpLoadingDialog(false, null);
                    }
                });
    }

    /**
     * 文件上传
     *
     * @param fileContent 流文件内容
     */
    public void postUploadFile(List<MultipartBody.Part> fileContent,
                               final BaseView baseView) {
        addCompositeSubscription(getRetrofit(CurrencyModel.class).postUploadHeader(fileContent),
                new OnSubscriberCallBackListener() {

                    @Override
                    public void onStart() {
                        UIHelper.showOnLoadingDialog(mContext, "上传中，请稍后...", false);
                    }

                    @Override
                    public void onCompleted(BaseEntity baseEntity) {
                        // Here the view is notified before the loading dialog is hidden, the
                        // reverse of the order in postUpload.
                        if (baseView != null)
                            baseView.onSuccess(baseEntity);
                        UIHelper.hideOnLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (baseView != null)
                            baseView.onError(throwable.getMessage());
                        // Unlike postUpload, the toast shows the raw exception message instead of
                        // a fixed text.
                        UIHelper.showToast(mContext, throwable.getMessage());
                        UIHelper.hideOnLoadingDialog();
                    }
                });
    }

}
