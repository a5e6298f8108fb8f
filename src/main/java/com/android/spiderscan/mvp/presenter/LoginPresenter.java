/*
 * Handles sign-in against the LoginModel Retrofit service in two ways. getToken asks for a token
 * with a password grant or with a refresh token and only passes the response on to the view. The
 * getNewLogin overloads fill in defaults and lead to one full version. That version hashes the
 * password, sends the login or registration and shows an optional loading dialog. On success it
 * stores the token, its type and the refresh token in shared preferences before telling the view.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.LoginEntity;
import com.android.spiderscan.mvp.model.LoginModel;

/**
 * 登录Presenter
 */
public class LoginPresenter extends Presenter<BaseView, LoginModel> {


    /**
     * 构造函数
     *
     * @param context  上下文对象
     * @param baseView 页面呈现接口
     */
    public LoginPresenter(Context context, BaseView baseView) {
        // 页面关联接口
        attachView(context, baseView);
    }

    /**
     * 用户登录
     * 通过用户名，密码获取Token信息
     *
     * @param userName 用户名
     * @param password 密码
     * @param baseView 页面呈现接口
     */
    public void getToken(String userName,
                         String password,
                         final BaseView baseView) {
        // 订阅器
        addCompositeSubscription(getRetrofit(LoginModel.class)
                        .postToken("YOUR_CLIENT_ID",
                                "YOUR_CLIENT_SECRET",
                                "password",
                                "Project SpiderEngine",
                                userName,
                                password),
                new OnSubscriberCallBackListener() {
                    // The password-grant response goes to the view with no null check or success
                    // test, and nothing is stored here.
                    @Override
                    public void onCompleted(final BaseEntity baseEntity) {
                        if (baseView != null) {
                            baseView.onSuccess(baseEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (baseView != null) {
                            baseView.onError(throwable.getMessage());
                        }
                    }

                    // No dialog is shown on start; the caller handles progress for both getToken
                    // forms.
                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * 通过刷新Token获取Token信息
     *
     * @param refreshToken 刷新Token
     * @param baseView     页面呈现接口
     */
    public void getToken(String refreshToken,
                         final BaseView baseView) {
        // 订阅器
        addCompositeSubscription(getRetrofit(LoginModel.class)
                        .postToken("YOUR_CLIENT_ID",
                                "YOUR_CLIENT_SECRET",
                                "refresh_token",
                                refreshToken),
                new OnSubscriberCallBackListener() {
                    @Override
                    public void onCompleted(final BaseEntity baseEntity) {
                        if (baseView != null) {
                            // A null entity is turned into an error with an empty message instead
                            // of being passed to onSuccess.
                            if (baseEntity != null) {
                                baseView.onSuccess(baseEntity);
                            } else {
                                baseView.onError("");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (baseView != null) {
                            baseView.onError(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * 用户登录
     * 通过用户名，密码获取Token信息
     *
     * @param userName 用户名
     * @param password 密码
     * @param baseView 页面呈现接口
     */
    public void getNewLogin(String userName,
                            String password,
                            final BaseView baseView) {
        // Shortest form: an empty invite code and login mode, which the next overloads extend with
        // the loading tip turned on.
        getNewLogin(userName, password, "", false, baseView);
    }

    /**
     * 用户登录
     * 通过用户名，密码获取Token信息
     *
     * @param userName   用户名
     * @param password   密码
     * @param inviteCode 邀请码
     * @param baseView   页面呈现接口
     */
    public void getNewLogin(String userName,
                            String password,
                            String inviteCode,
                            final BaseView baseView) {
        // Keeps the invite code but fixes isRegister to false, so this form always logs in.
        getNewLogin(userName, password, inviteCode, false, baseView);
    }

    /**
     * 用户登录
     * 通过用户名，密码获取Token信息
     *
     * @param userName   用户名
     * @param password   密码
     * @param inviteCode 邀请码
     * @param isRegister true 注册 false 登录
     * @param baseView   页面呈现接口
     */
    public void getNewLogin(String userName,
                            String password,
                            String inviteCode,
                            final boolean isRegister,
                            final BaseView baseView) {
        // Sets isShowTip to true, so every shorter overload shows a loading dialog.
        getNewLogin(userName, password, inviteCode, isRegister, true, baseView);
    }

    /**
     * 用户登录
     * 通过用户名，密码获取Token信息
     *
     * @param userName   用户名
     * @param password   密码
     * @param inviteCode 邀请码
     * @param isRegister true 注册 false 登录
     * @param isShowTip  是否显示加载提示
     * @param baseView   页面呈现接口
     */
    public void getNewLogin(String userName,
                            String password,
                            String inviteCode,
                            final boolean isRegister,
                            final boolean isShowTip,
                            final BaseView baseView) {
        // A non-empty password is replaced by the upper-case form of StringHelper.md5 before
        // sending; a null or empty one is sent as an empty string, since TextUtils.isEmpty treats
        // both as empty.
        if (!TextUtils.isEmpty(password)) {
            password = StringHelper.md5(password).toUpperCase();
        } else {
            password = "";
        }

        // 订阅器
        addCompositeSubscription(getRetrofit(LoginModel.class)
                        .postLogin(userName,
                                password,
                                "YOUR_CLIENT_ID",
                                "YOUR_CLIENT_SECRET",
                                "FileServer profile openid spdv email identity account address qq phone offline_access",
                                115,
                                inviteCode),
                new OnSubscriberCallBackListener() {
                    @Override
                    public void onStart() {
                        // The dialog text depends on isRegister; with isShowTip false nothing is
                        // shown, and the hide calls below still run.
                        if (isShowTip) {
                            if (isRegister) {
                                UIHelper.showOnLoadingDialog(mContext, "注册中，请稍后...", false);
                            } else {
                                UIHelper.showOnLoadingDialog(mContext, "登录中，请稍后...", false);
                            }
                        }
                    }

                    @Override
                    public void onCompleted(final BaseEntity baseEntity) {
                        if (baseView != null) {
                            // The cast needs the login call to deliver a LoginEntity; tokens are
                            // saved only while a view is given, though the dialog is hidden either
                            // way.
                            final LoginEntity loginEntity = (LoginEntity) baseEntity;
                            if (baseEntity.isSuccess()) {
                                // SubjectId is read as a type and a token separated by a space:
                                // for Bearer abc the token is abc and the type is Bearer. A value
                                // with no space makes the index 1 access throw.
                                String token = loginEntity.getItem().getSubjectId().split(" ")[1];
                                String tokenType = loginEntity.getItem().getSubjectId().split(" ")[0];
                                // The three values are written under the fixed keys Token,
                                // TokenType and RefreshToken, the refresh token coming from
                                // ProviderUserId; they are saved before onSuccess so the view can
                                // read them at once.
                                SharedPrefHelper.setParameter(mContext, "Token", token);
                                SharedPrefHelper.setParameter(mContext, "TokenType", tokenType);
                                SharedPrefHelper.setParameter(mContext, "RefreshToken", loginEntity.getItem().getProviderUserId());
                                baseView.onSuccess(loginEntity);
                            } else {
                                // A response not marked as success gives a fixed failure message,
                                // not the server's.
                                baseView.onError("登录失败！");
                            }
                        }
                        UIHelper.hideOnLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (baseView != null) {
                            baseView.onError(throwable.getMessage());
                        }
                        // Hiding the dialog here matches the completion path, so it is closed
                        // whether or not a view was given.
                        UIHelper.hideOnLoadingDialog();
                    }
                });
    }

}
