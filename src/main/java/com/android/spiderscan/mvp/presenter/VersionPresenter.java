/*
 * Asks the VersionInfoModel Retrofit service for version info through the base
 * addCompositeSubscription. Start is forwarded to the IOAuthCallBack, a successful entity is sent
 * as a Gson JSON string, and failures go through onFailue; a null callback gets nothing.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;

import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.model.VersionInfoModel;
import com.google.gson.Gson;

/**
 * 检查更新 表示器
 */


public class VersionPresenter extends Presenter<BaseView, VersionInfoModel> {

    public VersionPresenter(Context context, BaseView view) {
        attachView(context, view);
    }

    /**
     * 升级检测
     */

    public void getVersionInfo(final IOAuthCallBack ioAuthCallBack) {
        // Success here means the base check passed: isSuccess() is true or the access token is
        // non-empty.
        addCompositeSubscription(getRetrofit(VersionInfoModel.class).getVersionInfo(), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                if (ioAuthCallBack != null) {
                    ioAuthCallBack.onSuccess(new Gson().toJson(baseEntity));
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (ioAuthCallBack != null) {
                    ioAuthCallBack.onFailue(ex.getMessage());
                }
            }
        });
    }
}
