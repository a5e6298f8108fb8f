/*
 * Sends a leave-message form and asks for app-version data through the OtherModel Retrofit
 * service. Each request goes through the inherited addCompositeSubscription, so it runs off the
 * main thread and reports back on it. Each method wraps the caller's IOAuthCallBack in an
 * OnSubscriberCallBackListener: start is forwarded, a successful BaseEntity becomes a JSON string
 * via Gson, and a failure passes on the message the base class built. With a null callback the
 * request still runs but notifies no one.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;

import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.LeaveMessage;
import com.android.spiderscan.mvp.model.OtherModel;
import com.google.gson.Gson;

/**
 * 其他 表示器, 后台接口
 * 这里将使用 IOAuthCallBack 接口回调返回数据
 */


public class OtherPresenter extends Presenter<BaseView, OtherModel> {

    public OtherPresenter(Context context, BaseView view) {
        attachView(context, view);
    }

    /**
     * 提交留言
     */
    public void postLeaveMessage(String name, String phone, String email, String message, final IOAuthCallBack 	ioAuthCallBack) {
        // The four form fields are passed as given; the fifth constructor argument is a fixed
        // value sent with every message.
        LeaveMessage leaveMessage = new LeaveMessage(name, phone, email, message, "888888");
        addCompositeSubscription(getRetrofit(OtherModel.class).postCommit(leaveMessage), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                // Runs on the thread that called postLeaveMessage, because the base class forwards
                // onStart when it subscribes.
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                // Reached only after the base class has checked the entity (isSuccess() or a
                // non-empty access token), so the JSON here is never a rejected reply.
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onSuccess(new Gson().toJson(baseEntity));
            }

            @Override
            public void onError(Throwable ex) {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onFailue(ex.getMessage());
            }
        });
    }

    /**
     * 获取appVersion信息
     *
     */

    public void getAppVersion(String app, String version, final IOAuthCallBack ioAuthCallBack) {
        // The service method receives version before app, the reverse of this method's parameter
        // order, plus a constant third argument.
        addCompositeSubscription(getRetrofit(OtherModel.class).getAppVersion(version, app, "1"), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onSuccess(new Gson().toJson(baseEntity));
            }

            @Override
            public void onError(Throwable ex) {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onFailue(ex.getMessage());
            }
        });
    }
}
