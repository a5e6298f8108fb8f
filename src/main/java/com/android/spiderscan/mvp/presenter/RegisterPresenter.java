/*
 * Sends verification-code, registration, forgotten-password, password-change and visit-count
 * requests through the RegisterModel Retrofit service, each through the base
 * addCompositeSubscription. Results go to the BaseView passed to each method, not the one given to
 * the constructor. Passwords are hashed with StringHelper.md5 and upper-cased before sending. The
 * register, forgot-password and change-password calls show a loading dialog on start and hide it
 * on both completion and error.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;

import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.model.RegisterModel;
import com.google.gson.JsonObject;

/**
 * 注册 表示器
 */


public class RegisterPresenter extends Presenter<BaseView, RegisterModel> {

    public RegisterPresenter(Context context, BaseView view) {
        attachView(context, view);
    }

    /**
     * 获取手机验证码
     */
    public void postPhoneValidateCode(String accountName, final BaseView baseView) {
        // Current epoch milliseconds as a decimal string, sent with the account name on each code
        // request. onStart is empty, so no dialog appears for this call.
        String timesTamp = String.valueOf(System.currentTimeMillis());  //获取时间戳
        addCompositeSubscription(getRetrofit(RegisterModel.class).postPhoneValidateCode(accountName, timesTamp), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                if (baseView != null) {
                    baseView.onSuccess(baseEntity);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (baseView != null) {
                    baseView.onError(ex.getMessage());
                }
            }
        });
    }
    /**
     * 计数
     */
    public void postSpdvVisitCount(String phoneNumber,String content) {
        String phone;
        String channel;
        phone="mobile";//手机visitUrl
        channel="android";//上传方式phoneType
        // The value held in phone is sent as visitUrl and the one in channel as phoneType; the
        // whole object is serialized to a JSON string for the request.
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("visitUrl", phone);
        body.addProperty("phoneType", channel);
        body.addProperty("invitePhone", content);
        // With a null listener the base class reports nothing, so no start, success or error
        // reaches any caller.
        addCompositeSubscription(getRetrofit(RegisterModel.class).postSpdvVisitCount("2",body.toString()), null);
    }

    /**
     * 手机、邮箱、用户名注册
     */

    public void postRegister(String accountName, String smsCode, String userName, String password, final BaseView baseView) {
        // The same upper-case hash is passed as both the fourth and fifth arguments; upper-casing
        // turns any letters in the digest into capitals before either use.
        String md5Pin = StringHelper.md5(password).toUpperCase(); //md5加密下
        addCompositeSubscription(getRetrofit(RegisterModel.class).postRegister(accountName, smsCode, userName, md5Pin, md5Pin), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                // Runs on the thread that called postRegister, because the base class forwards
                // onStart when it subscribes.
                UIHelper.showOnLoadingDialog(mContext, "注册中，请稍后...", true);
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                if (baseView != null)
                    baseView.onSuccess(baseEntity);  //回调方法交给逻辑层去完成
                UIHelper.hideOnLoadingDialog();
            }

            @Override
            public void onError(Throwable ex) {
                if (baseView != null)
                    baseView.onError(ex.getMessage());
                // The base onError never hides the dialog, so this call is what closes it on
                // failure; on success the base onCompleted hides it as well.
                UIHelper.hideOnLoadingDialog();
            }
        });
    }
    /**
     * 忘记密码
     */

    public void postForgotPassword(String accountName, String smsCode, String password, final BaseView baseView) {
        String md5Pin = StringHelper.md5(password).toUpperCase(); //md5加密下
        addCompositeSubscription(getRetrofit(RegisterModel.class).postForgotPassword(accountName, smsCode, md5Pin, md5Pin), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                UIHelper.showOnLoadingDialog(mContext, "提交中，请稍后...", true);
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                if (baseView != null) {
                    if (baseEntity != null) {
                    	//成功返回
                        baseView.onSuccess(baseEntity);
                        
                    } else {
                        baseView.onError(""); //失败
                    }
                }
                // Hidden whether or not a view was given, so the dialog closes even with a null
                // baseView.
                UIHelper.hideOnLoadingDialog();
            }

            @Override
            public void onError(Throwable ex) {
                if (baseView != null)
                    baseView.onError(ex.getMessage()); // 返回错误信息
                UIHelper.hideOnLoadingDialog();
            }
        });
    }
    /**
     * 修改密码
     */

    public void postChangePassword(String oldPassword, String password, final BaseView baseView) {
        // Both passwords are hashed the same way; the new hash follows the old one and is sent
        // twice.
        String oldMd5Pin = StringHelper.md5(oldPassword).toUpperCase(); //md5加密下
        String md5Pin = StringHelper.md5(password).toUpperCase(); //md5加密下
        addCompositeSubscription(getRetrofit(RegisterModel.class).postChangePassword(oldMd5Pin, md5Pin, md5Pin), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                UIHelper.showOnLoadingDialog(mContext, "提交中，请稍后...", true);
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                if (baseView != null)
                    baseView.onSuccess(baseEntity);
                UIHelper.hideOnLoadingDialog();
            }

            @Override
            public void onError(Throwable ex) {
                if (baseView != null)
                    baseView.onError(ex.getMessage()); // 返回错误信息
                UIHelper.hideOnLoadingDialog();
            }
        });
    }
}
