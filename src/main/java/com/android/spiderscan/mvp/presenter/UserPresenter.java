/*
 * Wraps the UserInfoModel Retrofit service for the profile, message list, message update and
 * deletion, profile update, phone change, watermark and capacity requests, all through the base
 * addCompositeSubscription. Two callback styles are used: methods taking a BaseView receive the
 * BaseEntity object, while methods taking an IOAuthCallBack receive it as a Gson JSON string and
 * get failures through onFailue. Every callback is null-checked, so passing null runs a request
 * silently. No method here shows or hides a loading dialog itself.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;

import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.model.UserInfoModel;
import com.google.gson.Gson;

/**
 * 用户信息 Presenter
 */


public class UserPresenter extends Presenter<BaseView, UserInfoModel> {

    public UserPresenter(Context context, BaseView view) {
        // The view stored here is not what the methods below report to; each one uses the callback
        // passed to it.
        attachView(context, view);
    }

    /**
     * 获取用户信息
     */

    public void getUserInfo(final com.android.spiderscan.mvp.BaseView ioAuthCallBack) {
        // The parameter named ioAuthCallBack is a BaseView. Its onSuccess gets the entity object
        // rather than JSON, and onStart is not forwarded.
        addCompositeSubscription(getRetrofit(UserInfoModel.class).getUserInfo(), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onSuccess(baseEntity);
            }

            @Override
            public void onError(Throwable ex) {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onError(ex.getMessage());
            }
        });
    }

    public void getUserInfo(String phone,final com.android.spiderscan.mvp.BaseView ioAuthCallBack) {
        // Same flow as the no-argument overload, with phone passed to the service call.
        addCompositeSubscription(getRetrofit(UserInfoModel.class).getUserInfo(phone), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onSuccess(baseEntity);
            }

            @Override
            public void onError(Throwable ex) {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onError(ex.getMessage());
            }
        });
    }


    /**
     * 获取用户消息
     */
    public void getMessage(int pageIndex, int pageSize, final IOAuthCallBack ioAuthCallBack) {
        // Delegates with a null BaseView, so only the IOAuthCallBack is notified.
        getMessage(pageIndex, pageSize, null, ioAuthCallBack);
    }

    public void getMessage(int pageIndex, int pageSize, final com.android.spiderscan.mvp.BaseView baseView, final IOAuthCallBack ioAuthCallBack) {
        addCompositeSubscription(getRetrofit(UserInfoModel.class).getMessage(pageIndex, pageSize), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (ioAuthCallBack != null)
                    ioAuthCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                // baseView is reached only inside this check, so a BaseView passed with a null
                // IOAuthCallBack is never called. When both are set, the BaseView is notified
                // first.
                if (ioAuthCallBack != null) {
                    if (baseView != null)
                        baseView.onSuccess(baseEntity);
                    // Gson's toJson(Object) serializes the runtime class, so fields of a
                    // BaseEntity subclass appear in the string.
                    ioAuthCallBack.onSuccess(new Gson().toJson(baseEntity));
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (ioAuthCallBack != null) {
                    if (baseView != null)
                        baseView.onError(ex.getMessage());
                    ioAuthCallBack.onFailue(ex.getMessage());
                }
            }
        });
    }

    public void putMessage(String ids, final com.android.spiderscan.mvp.BaseView ioAuthCallBack) {
        // Reports through a BaseView like getUserInfo; ids goes to the service unchanged and
        // onStart is not forwarded.
        addCompositeSubscription(getRetrofit(UserInfoModel.class).putMessage(ids), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(BaseEntity baseEntity) {
                if (ioAuthCallBack != null) {
                        ioAuthCallBack.onSuccess(baseEntity);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (ioAuthCallBack != null) {
                        ioAuthCallBack.onError(ex.getMessage());
                }
            }
        });
    }
    
    public void postMessageDeleted(String ids, final IOAuthCallBack ioAuthCallBack) {
        // Same IOAuthCallBack pattern as getMessage without the BaseView branch: start is
        // forwarded, success arrives as JSON, and failure text goes through onFailue.
        addCompositeSubscription(getRetrofit(UserInfoModel.class).postMessageDeleted(ids), new OnSubscriberCallBackListener() {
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

    public void postUserInfo(UserInfoEntity.ItemBean itemBean, final IOAuthCallBack ioAuthCallBack) {
        // itemBean is the service call's only argument, and the reply comes back as JSON like the
        // other IOAuthCallBack methods.
        addCompositeSubscription(getRetrofit(UserInfoModel.class).postUserInfo(itemBean), new OnSubscriberCallBackListener() {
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

    public void postChangeTelPhone(String telPhone, String smsCode, String adcid, final IOAuthCallBack ioAuthCallBack) {
        // telPhone, smsCode and adcid go to the service in parameter order.
        addCompositeSubscription(getRetrofit(UserInfoModel.class).postChangeTelPhone(telPhone, smsCode, adcid), new OnSubscriberCallBackListener() {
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

    public void getWatermark(final IOAuthCallBack ioAuthCallBack) {
        // Takes no request arguments; success still requires the base check of isSuccess() or a
        // non-empty access token before the JSON is sent.
        addCompositeSubscription(getRetrofit(UserInfoModel.class).getWatermark(), new OnSubscriberCallBackListener() {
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

    public void getCapacity(final IOAuthCallBack ioAuthCallBack) {
        // Same path as getWatermark: start forwarded, checked entity as JSON, error text through
        // onFailue.
        addCompositeSubscription(getRetrofit(UserInfoModel.class).getCapacity(), new OnSubscriberCallBackListener() {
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
