/*
 * Manages a user's contact list through the LinkModel Retrofit service: listing, adding, renaming
 * and deleting contacts, and looking up a user by phone number. Each method sends one request via
 * addCompositeSubscription and reports the result to the BaseView given for that call, which may
 * be null. getLinkList alone also feeds an IOAuthCallBack, which receives the response as JSON
 * text made by Gson. None of the listeners act on start, so callers manage any progress display
 * themselves.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;

import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.model.LinkModel;
import com.google.gson.Gson;

/**
 * 链接行为Presenter
 */
public class LinkPresenter extends Presenter<BaseView, LinkModel> {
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
    public LinkPresenter(Context context, BaseView baseView) {
        // 页面关联接口
        attachView(context, baseView);
        // 获取上下文对象
        this.mContext = context;
    }

    /**
     * 获取联系人列表
     *
     * @param page      分页页数
     * @param pageQty   分页大小
     * @param baseView  页面呈现接口
     * @param ioAuthCallBack 接口回调
     */
    public void getLinkList(int page,
                            int pageQty,
                            final BaseView baseView ,final IOAuthCallBack ioAuthCallBack) {
        // The page size sent is the constant 9999, so one page can hold up to 9999 contacts.
        addCompositeSubscription(getRetrofit(LinkModel.class)
                        .getLinkList(page, 9999),
                new OnSubscriberCallBackListener() {

                    @Override
                    public void onCompleted(BaseEntity baseListEntity) {
                        // The callback is served first with the JSON text, then the view with the
                        // entity itself; either or both may be null.
                        if (ioAuthCallBack != null) {
                            ioAuthCallBack.onSuccess(new Gson().toJson(baseListEntity));
                        }
                        if (baseView != null) {
                            baseView.onSuccess(baseListEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors reach both listeners with the same message, in the same
                        // callback-then-view order as on success.
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onFailue(throwable.getMessage());
                        if (baseView != null) {
                            baseView.onError(throwable.getMessage());
                        }
                    }

                    // Nothing is shown on start; a caller that wants a spinner must show it before
                    // calling.
                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * 重命名联系人姓名
     *
     * @param spdvId   联系人ID
     * @param contact  联系人姓名
     * @param baseView 页面呈现接口
     */
    public void putSpdvContacts(String spdvId,
                                String contact,
                                final BaseView baseView) {
        // spdvId selects the contact and contact is the new display name; the response goes to the
        // view unchanged.
        addCompositeSubscription(getRetrofit(LinkModel.class)
                        .putSpdvContacts(spdvId, contact),
                new OnSubscriberCallBackListener() {

                    @Override
                    public void onCompleted(BaseEntity baseListEntity) {
                        if (baseView != null) {
                            baseView.onSuccess(baseListEntity);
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
     * 删除联系人
     *
     * @param spdvId     联系人ID
     * @param baseView 页面呈现接口
     */
    public void deleteSpdvContact(String spdvId,
                                  final BaseView baseView) {
        // A single contact is deleted through the same deleteSpdvContacts service call as the
        // method below, with one ID in the string.
        addCompositeSubscription(getRetrofit(LinkModel.class)
                        .deleteSpdvContacts(spdvId),
                new OnSubscriberCallBackListener() {

                    @Override
                    public void onCompleted(BaseEntity baseListEntity) {
                        if (baseView != null) {
                            baseView.onSuccess(baseListEntity);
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
     * 删除联系人
     *
     * @param spdvIds     用户ID
     * @param baseView 页面呈现接口
     */
    public void deleteSpdvContacts(String spdvIds,
                                BaseView baseView) {
        // spdvIds is sent as one string; how several IDs are joined in it is up to the caller and
        // the service.
        addCompositeSubscription(getRetrofit(LinkModel.class)
                        .deleteSpdvContacts(spdvIds),
                new OnSubscriberCallBackListener() {

                    @Override
                    public void onCompleted(BaseEntity baseListEntity) {
                        if (baseView != null) {
                            baseView.onSuccess(baseListEntity);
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
     * 更据手机号查询用户信息
     *
     * @param phone    手机号
     * @param baseView 页面呈现接口
     */
    public void getUserByPhone(String phone,
                               BaseView baseView) {
        // The phone number is sent as given, and the lookup result or error message goes only to
        // the view.
        addCompositeSubscription(getRetrofit(LinkModel.class)
                        .getUserByPhone(phone),
                new OnSubscriberCallBackListener() {

                    @Override
                    public void onCompleted(BaseEntity baseListEntity) {
                        if (baseView != null) {
                            baseView.onSuccess(baseListEntity);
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
     * 添加联系人
     *
     * @param id       联系人ID
     * @param name     联系人姓名
     * @param phone    联系人手机号
     * @param picture  联系人头像地址
     * @param baseView 页面呈现接口
     */
    public void postSpdvContacts(String id,
                                 String name,
                                 String phone,
                                 String picture,
                                 BaseView baseView) {


        // The picture address and phone are wrapped into a small JSON object text for the
        // extending field; for picture a.png and phone 123 it becomes
        // {"picture":"a.png","phone":"123"}. Values are inserted as they are, so a null value
        // becomes the word null inside quotes.
        String extending = "{\"picture\":" + "\"" + picture + "\"" + "," + "\"phone\":" + "\"" + phone + "\"" + "}";

        // id and name go as separate arguments next to the extending text.
        addCompositeSubscription(getRetrofit(LinkModel.class)
                        .postSpdvContacts(id, name, extending),
                new OnSubscriberCallBackListener() {

                    @Override
                    public void onCompleted(BaseEntity baseListEntity) {
                        if (baseView != null) {
                            baseView.onSuccess(baseListEntity);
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

}
