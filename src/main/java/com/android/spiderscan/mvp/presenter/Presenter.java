/*
 * Base for the app's presenters: it stores a Context and a view, builds Retrofit service proxies
 * of the subclass's type T, and runs each request Observable on the IO scheduler with results
 * delivered on the Android main thread. Every subscription goes into one lazily created
 * CompositeSubscription, so detachView can cancel them together. addCompositeSubscription keeps
 * the last non-null BaseEntity, decides success or failure from it, and turns HTTP and network
 * failures into user-facing Chinese messages before calling the listener;
 * addCompositeSubscriptionChat runs the same flow for lists. attachView must run before any
 * request, since getRetrofit and the 401 handling use mContext.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.spiderscan.activity.login.LoginActivity;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.mvp.RetrofitService;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ErrorEntity;
import com.google.gson.Gson;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;


/**
 * BaseView here is a type parameter, not the view interface; subclasses bind it and bind T to the
 * Retrofit service interface they pass to getRetrofit.
 */
public class Presenter<BaseView, T> { //注意这里的T,请看下面的使用方法就明白了

    protected Context mContext;

    protected CompositeSubscription mCompositeSubscription;  //RxJava中,将多个 Subscription 放入到 CompositeSubscription 中进行管理

    public BaseView mBaseView;   //view接口

    /**
     * Set by addCompositeSubscription's onNext to each non-null entity. It holds the latest result
     * of whichever request emitted last and is shared by all requests of this presenter.
     */
    public BaseEntity mBaseEntity;

    /**
     * Set by addCompositeSubscriptionChat's onNext. It keeps its previous list when a request
     * emits null or nothing, and the held list is what that request's onCompleted delivers.
     */
    public List<BaseEntity> mChats;

    public void attachView(Context context, BaseView view) {
        this.mContext = context;
        this.mBaseView = view;
    }

    /**
     * Clears the view first, then cancels every pending request so their callbacks no longer fire.
     */
    public void detachView() {
        this.mBaseView = null;
        onUnsubscribe();
    }

    //取消注册，以避免内存泄露
    public void onUnsubscribe() {
        // CompositeSubscription.unsubscribe also marks the composite itself as unsubscribed.
        // Because the field keeps that instance, a request added afterwards is unsubscribed as
        // soon as it is added. An empty composite skips this step and stays usable.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();//取消订阅
        }
    }


    /**
     * API 接口 统一处理
     * 这里访问API接口的时候,需要给在RetrofitService传入一个类,该类针对的是Retrofit   所以,这里为什么使用T
     * 这样就不用在做类型转换了
     */
    @SuppressWarnings("unchecked")
    protected T getRetrofit(Class<T> tClass) {
        // Creates a new proxy for tClass on each call from the Retrofit that RetrofitService
        // returns for mContext, so attachView must have run first.
        return RetrofitService.getInstance(mContext).getRetrofit().create(tClass);
    }


    /**
     * 订阅请求: 子线程中请求, 主线程中回调, 并统一处理错误信息
     */
    protected void addCompositeSubscription(Observable observable, final OnSubscriberCallBackListener onListener) {
        // Created on the first request and reused for every later one; sharing one composite is
        // what lets onUnsubscribe cancel all requests at once.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())//在子线程中加载
                .observeOn(AndroidSchedulers.mainThread())//最终在主线程中处理了.
                .subscribe(new Subscriber<BaseEntity>() {
                    // Holds the last non-null item emitted; onCompleted judges only this value.
                    private BaseEntity mResult;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // RxJava calls onStart on the subscribing thread before any item arrives,
                        // not through observeOn, so the listener's onStart runs on the caller's
                        // thread.
                        if (onListener != null) {
                            onListener.onStart();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // With no listener, or when the stream emitted nothing non-null, nothing
                        // is reported and the loading dialog is left as it is.
                        if (onListener != null && mResult != null) {
                            // Either condition counts as success. For example, isSuccess() false
                            // with access_token "abc" still goes to onCompleted, while an empty
                            // token turns it into onError carrying the entity's getMessage().
                            if (mResult.isSuccess() || !TextUtils.isEmpty(mResult.getAccess_token())) {
                                onListener.onCompleted(mResult);
                            } else {
                                onListener.onError(new Throwable(mResult.getMessage()));
                            }
                            // The dialog is hidden only on this path. The onError path below never
                            // touches it, so listeners that show a dialog hide it themselves on
                            // failure.
                            UIHelper.hideOnLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onListener != null) {
                            // Stays empty for HTTP codes not handled below; for example, a 500 or
                            // a 401 reaches the listener as a Throwable with an empty message.
                            String message = "";
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                int code = httpException.code();
                                if (code == 504)
                                    message = "网络不给力";
                                if (code == 502 || code == 404)
                                    message = "服务器异常，请稍后再试";
                                // 400 时从错误体中取出提示信息
                                if (code == 400) {
                                    // For a 400, the first entry of the error body's ErrorEntity
                                    // items becomes the message. An empty or absent list falls
                                    // back to the exception's message, a missing body gives the
                                    // fixed server-error text, and a read or parse failure also
                                    // falls back to the exception's message.
                                    try {
                                        if (httpException.response().errorBody() != null) {
                                            String stringResponse = httpException.response().errorBody().string();
                                            ErrorEntity error = new Gson().fromJson(stringResponse, ErrorEntity.class);
                                            if (error != null && error.getItems() != null && error.getItems().size() > 0) {
                                                message = error.getItems().get(0);
                                            } else {
                                                message = e.getMessage();
                                            }
                                        } else {
                                            message = "服务器异常，请稍后再试";
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        message = e.getMessage();
                                    }
                                }
                                // 跳转登录页并关闭所有页面
                                if (code == 401) {
                                    // A 401 opens the login screen and then finishes every
                                    // activity on the stack; the listener is still called
                                    // afterwards with an empty message.
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                    ActivityStackHelper.getAppManager().finishAllActivity();
                                }
                            } else if (e instanceof SocketTimeoutException) {
                                message = "网络超时，请检查您的网络状态";
                            } else if (e instanceof ConnectException) {
                                message = "网络中断，请检查您的网络状态";
                            } else {
                                // Other exceptions keep their own message, which may be null, and
                                // two known substrings are replaced by a generic network hint.
                                message = e.getMessage();
                                if (message != null && message.contains("No address associated with hostname")) {
                                    message = "网络问题，请检查您的网络状态";
                                }
                                if (message != null && message.contains("java.lang.IllegalStateException")) {
                                    message = "网络问题，请检查您的网络状态";
                                }
                            }
                            onListener.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onNext(BaseEntity model) {
                        if (model != null) {
                            mResult = model;
                            // Also copied to the shared field, so the last emitted entity outlives
                            // this request.
                            mBaseEntity = model;
                        }
                    }
                })
        );
    }
    /**
     * Same threading and composite handling as addCompositeSubscription, but for a stream of lists
     * and with no success check: whatever list mChats holds at completion is passed on.
     */
    protected void addCompositeSubscriptionChat(Observable observable, final OnSubscriberChatCallBackListener onListener) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())//在子线程中加载
                .observeOn(AndroidSchedulers.mainThread())//最终在主线程中处理了.
                .subscribe(new Subscriber<List<BaseEntity>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (onListener != null) {
                            onListener.onStart();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Completion is reported only if mChats is non-null, and that list may be
                        // one kept from an earlier request.
                        if (onListener != null && mChats != null) {
                            onListener.onCompleted(mChats);
                            UIHelper.hideOnLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onListener != null) {
                            String message = "";
                            // The listener receives the original throwable unchanged, not a
                            // translated message, and a 401 here opens no login screen.
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                int code = httpException.code();
                                message = httpException.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                            } else if (e instanceof ConnectException) {
                            } else {
                                message = e.getMessage();
                            }
                            onListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<BaseEntity> bases) {
                        if (bases != null) {
                            mChats = bases;
                        }
                    }
                })
        );
    }

    /**
     * 回调
     */
    public interface OnSubscriberCallBackListener {
        void onStart();

        /**
         * Receives only an entity that passed the success check, on the main thread.
         */
        void onCompleted(BaseEntity base);

        /**
         * Receives a new Throwable whose message is the text built in onError or the server's
         * message; the original exception is not attached as its cause.
         */
        void onError(Throwable ex);
    }

    public interface OnSubscriberChatCallBackListener {
        void onStart();

        /**
         * Receives the last non-null list the stream emitted.
         */
        void onCompleted(List<BaseEntity> base);

        /**
         * Receives the raw throwable from the stream.
         */
        void onError(Throwable ex);
    }
}
