/*
 * Wraps each Model3DModel request in a presenter method that builds the call with
 * getRetrofit(Model3DModel.class) and passes it, with an OnSubscriberCallBackListener, to
 * addCompositeSubscription. Results reach the caller in one of two ways. A BaseView gets the
 * BaseEntity object itself, or onError with the Throwable message, and its start event is ignored.
 * An IOAuthCallBack gets onStart, then the entity turned into a JSON string by Gson, or onFailue
 * with the message. Every listener checks its callback for null, so a null callback still sends
 * the request. Only getSaveToMyFile's toasts report anything in that case.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;

import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.Model3DComponent;
import com.android.spiderscan.mvp.entity.Model3DFloor;
import com.android.spiderscan.mvp.model.Model3DModel;
import com.google.gson.Gson;

/**
 * Declares no fields of its own. The only shared state is the inherited mContext and mBaseView,
 * which getSaveToMyFile and getFileList read; every other method depends only on its own arguments
 * and callback.
 */
public class Model3DPresenter extends Presenter<BaseView, Model3DModel> {

    /**
     * The sole setup step is attachView with the given context and view. The later reads of the
     * inherited mContext and mBaseView depend on whatever that base method stores.
     */
    public Model3DPresenter(Context context, BaseView baseView) {
        attachView(context, baseView);
    }

    /**
     * Follows the BaseView pattern. The BaseEntity is handed over unserialized, a failure passes
     * only the Throwable's message, and onStart is empty, so the view gets no start signal.
     */
    public void getZipPath(String url, String spdrIds, final BaseView ioAuthCallBack) {
        // getRetrofit supplies the Model3DModel request object. addCompositeSubscription pairs the
        // resulting call with this listener, whose three methods carry its outcome back to the
        // callback.
        addCompositeSubscription(getRetrofit(Model3DModel.class).getZipPath(url, spdrIds), new OnSubscriberCallBackListener() {
            @Override
            public void onCompleted(BaseEntity entity) {
                if (ioAuthCallBack != null) {
                    ioAuthCallBack.onSuccess(entity);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (ioAuthCallBack != null) {
                    ioAuthCallBack.onError(throwable.getMessage());
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Three-string overload: shop, model and marker identifiers. It follows the IOAuthCallBack
     * pattern, so the caller receives a String, never the entity object.
     */
    public void putSpdvModel(String shopId, String modelIds, String markerIds, final IOAuthCallBack requestCommontCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).putSpdvModel(shopId, modelIds, markerIds), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (requestCommontCallBack != null)
                    requestCommontCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                // A new Gson per completion serializes the entity by its runtime class. Any
                // subclass fields of the returned entity therefore appear in the JSON text.
                if (requestCommontCallBack != null)
                    requestCommontCallBack.onSuccess(new Gson().toJson(entity));
            }

            @Override
            public void onError(Throwable throwable) {
                // getMessage() can be null for exceptions built without a message. In that case
                // onFailue receives null rather than text.
                if (requestCommontCallBack != null)
                    requestCommontCallBack.onFailue(throwable.getMessage());
            }
        });
    }

    /**
     * Two-string overload taking a marker id and a url. Java picks between the two putSpdvModel
     * forms by argument count, and both report through IOAuthCallBack in the same way.
     */
    public void putSpdvModel(String markerId, String url, final IOAuthCallBack iOAuthCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).putSpdvModel(markerId, url), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (iOAuthCallBack != null)
                    iOAuthCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (iOAuthCallBack != null)
                    iOAuthCallBack.onSuccess(new Gson().toJson(entity));
            }

            @Override
            public void onError(Throwable throwable) {
                if (iOAuthCallBack != null)
                    iOAuthCallBack.onFailue(throwable.getMessage());
            }
        });
    }

    /**
     * Same IOAuthCallBack shape as above: a start notice, the entity as JSON on completion, or the
     * failure message.
     */
    public void getModelFileDetail(String markerId, final IOAuthCallBack iOAuthCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getModelFileDetail(markerId), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (iOAuthCallBack != null)
                    iOAuthCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (iOAuthCallBack != null)
                    iOAuthCallBack.onSuccess(new Gson().toJson(entity));
            }

            @Override
            public void onError(Throwable throwable) {
                if (iOAuthCallBack != null)
                    iOAuthCallBack.onFailue(throwable.getMessage());
            }
        });
    }

    /**
     * 获取模型文件名以及目标媒体标识ID
     * @param markerId  目标媒体标识ID
     * @param commonCallBack    回调接口
     */
    public void getModelFileInfo(String markerId,final IOAuthCallBack commonCallBack){
        // Forwards onStart as well, so the callback hears about the request before either a result
        // or a failure arrives.
        addCompositeSubscription(getRetrofit(Model3DModel.class).getModelFileInfo(markerId), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if(commonCallBack != null){
                    commonCallBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Takes no request arguments; the callback is the only input.
     */
    public void getActiveManager(final IOAuthCallBack commonCallBack){
        addCompositeSubscription(getRetrofit(Model3DModel.class).getActiveManager(), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if(commonCallBack != null){
                    commonCallBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * The keyword passes through unchanged with no empty or null check. The view receives the
     * entity as the base BaseEntity type.
     */
    public void postSearch(String keyWord, final BaseView commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).postSearch(keyWord), new OnSubscriberCallBackListener() {
            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(entity);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onError(throwable.getMessage());
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * On completion, two listeners hear from this method in a fixed order: first the
     * IOAuthCallBack gets the JSON text, then the attached mBaseView gets the entity object.
     */
    public void getFileList(int page, int limit, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getFileList(page, limit), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    // mBaseView is reached only inside the null check on commonCallBack. Passing a
                    // null callback therefore also keeps the attached view from hearing about this
                    // request.
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                    mBaseView.onSuccess(entity);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures mirror the success path: the callback gets onFailue first, then
                // mBaseView.onError with the same message. Both calls are skipped when the
                // callback is null.
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                    mBaseView.onError(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Same page and limit parameters as getFileList, passed through unchecked. Unlike getFileList,
     * only the given callback is notified.
     */
    public void getModelFileList(int page, int limit, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getModelFileList(page, limit), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Adds sortId to the paged request; page, limit and sortId all go through without checks.
     */
    public void getSortFileList(int page, int limit, String sortId, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getSortFileList(page, limit, sortId), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null)
                    commonCallBack.onSuccess(new Gson().toJson(entity));
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Paged request with the plain IOAuthCallBack routing; no other listener is touched.
     */
    public void getSpdvLinksList(int page, int limit, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getSpdvLinksList(page, limit), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Judges success from the entity, not just from completion. A completed call whose entity is
     * null, or whose isSuccess() is false, takes the failure branch.
     */
    public void getSaveToMyFile(String file_id, int type, String shop_id, final BaseView commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getSaveToMyFile(file_id, type, shop_id), new OnSubscriberCallBackListener() {
            @Override
            public void onCompleted(BaseEntity entity) {
                if (entity != null && entity.isSuccess()) {
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(entity);
                    }
                    // The toast, meaning "saved to file successfully", uses the inherited
                    // mContext. It appears whether or not a callback was given.
                    UIHelper.showToast(mContext, "保存到文件成功");
                } else {
                    if (commonCallBack != null) {
                        // On this branch the callback's onError carries no server message. The
                        // failure toast follows regardless of whether the callback is null.
                        commonCallBack.onError("");
                    }
                    UIHelper.showToast(mContext, "保存到文件失败");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Here the failure toast comes before the callback, whereas onCompleted notifies
                // the callback first. Either way, the user sees the toast even with a null
                // callback.
                UIHelper.showToast(mContext, "保存到文件失败");
                if (commonCallBack != null) {
                    commonCallBack.onError(throwable.getMessage());
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * BaseView pattern: the shop id and folder name go through unchanged, and onStart stays empty.
     */
    public void postSaveFolder(String shop_id, String sort_name, final BaseView commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).postSaveFolder(shop_id, sort_name), new OnSubscriberCallBackListener() {
            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(entity);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onError(throwable.getMessage());
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * type is a String here, passed through as is along with the shop id and new name. The result
     * comes back as JSON.
     */
    public void updateFileName(String type, String shop_id, String new_name, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).updateFileName(type, shop_id, new_name), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Sends only the sort id. A start notice, JSON on completion or the failure message reaches
     * the callback as usual.
     */
    public void deleteSort(String spdr_sort_id, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).deleteSort(spdr_sort_id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    //分类下的文件修改操作
    public void putFileSort(String shopId, String sortId, String name, final BaseView commonCallBack) {
        // BaseView pattern with no start notice: the entity goes to onSuccess, and onError gets
        // only the Throwable message.
        addCompositeSubscription(getRetrofit(Model3DModel.class).putFileSort(shopId, sortId, name), new OnSubscriberCallBackListener() {
            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null)
                    commonCallBack.onSuccess(entity);
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null)
                    commonCallBack.onError(throwable.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    //具体分类下添加文件
    public void postFileSort(String shopId, String spdvId, String off, boolean isUsedMainKey, final BaseView commonCallBack) {
        // isUsedMainKey picks the request. When false, postFileSort is called with spdvId and off
        // only, and shopId is not sent. When true, shopId is sent as well. For example,
        // postFileSort("s1", "v2", "1", false, cb) sends just "v2" and "1". Both branches use
        // identical listeners, so callers cannot tell from the callback which form ran.
        if (!isUsedMainKey)
            addCompositeSubscription(getRetrofit(Model3DModel.class).postFileSort(spdvId, off), new OnSubscriberCallBackListener() {
                @Override
                public void onCompleted(BaseEntity entity) {
                    if (commonCallBack != null)
                        commonCallBack.onSuccess(entity);
                }

                @Override
                public void onError(Throwable throwable) {
                    if (commonCallBack != null)
                        commonCallBack.onError(throwable.getMessage());
                }

                @Override
                public void onStart() {

                }
            });
        else
            addCompositeSubscription(getRetrofit(Model3DModel.class).postFileSort(shopId, spdvId, off), new OnSubscriberCallBackListener() {
                @Override
                public void onCompleted(BaseEntity entity) {
                    if (commonCallBack != null)
                        commonCallBack.onSuccess(entity);
                }

                @Override
                public void onError(Throwable throwable) {
                    if (commonCallBack != null)
                        commonCallBack.onError(throwable.getMessage());
                }

                @Override
                public void onStart() {

                }
            });
    }

    //删除文件
    public void deletedFileSort(String shopId, String spdvId, final BaseView commonCallBack) {
        // BaseView pattern: shop id and spdvId go through unchanged, and the view gets the entity
        // or the error message.
        addCompositeSubscription(getRetrofit(Model3DModel.class).deletedFileSort(shopId, spdvId), new OnSubscriberCallBackListener() {
            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null)
                    commonCallBack.onSuccess(entity);
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null)
                    commonCallBack.onError(throwable.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * BaseView pattern with no start notice; the entity object is passed to the view unserialized.
     */
    public void getSortByFileId(String shopId, String spdrId, final BaseView commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getSortByFileId(shopId, spdrId), new OnSubscriberCallBackListener() {
            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null)
                    commonCallBack.onSuccess(entity);
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null)
                    commonCallBack.onError(throwable.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Sends the sort id and reports through IOAuthCallBack with the entity as JSON.
     */
    public void getModelFileShare(String sort_id, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getModelFileShare(sort_id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Calls getModelShareInfos on the model; the method name here differs from the model's. The
     * share token, page and limit go through unchanged.
     */
    public void getModelShareInfosList(String share_token, int page, int limit, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getModelShareInfos(share_token, page, limit), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Pairs the share token with the verification code in one request. The JSON result or failure
     * message goes to the callback.
     */
    public void getModelInfoByCode(String share_token, String verification_code, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getModelInfoByCode(share_token, verification_code), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null)
                    commonCallBack.onSuccess(new Gson().toJson(entity));
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null)
                    commonCallBack.onFailue(throwable.getMessage());
            }
        });
    }

    /**
     * share_type and private_passkey must not be null. Both are dereferenced while the request
     * arguments are built, so a null throws NullPointerException in the caller's thread before any
     * request or callback happens.
     */
    public void postModelFileShare(String id, Boolean share_type, String name, String remark,
                                   String begin_time, String end_time, String range, boolean allow_download, boolean allow_preview,
                                   String private_passkey, final IOAuthCallBack commonCallBack) {
        // share_type is unboxed into "1" for true and "0" for false. A flag is derived from
        // whether private_passkey is non-empty and sent alongside the key itself. For example, ""
        // gives false and "ab12" gives true. allow_download and allow_preview go through as
        // booleans.
        addCompositeSubscription(getRetrofit(Model3DModel.class).postModelFileShare(id, share_type ? "1" : "0", name, remark, begin_time, end_time, range, allow_download, allow_preview, !private_passkey.isEmpty(), private_passkey), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    public void deleteModelFileShare(String share_token, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).deleteModelFileShare(share_token), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Before replying, the completion handler may rewrite the entity's success flag based on its
     * item. The JSON the callback receives can therefore report failure even though the request
     * completed.
     */
    public void getModel3DFloor(String url, String shop_id, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getModel3DFloor(url, shop_id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    // The cast requires the runtime entity to be a Model3DFloor; any other type
                    // throws ClassCastException inside onCompleted. getItem() must also be
                    // non-null, because contains is called on it directly.
                    Model3DFloor model3DFloor = (Model3DFloor) entity;
                    // The marker means "check the log file to determine the error". When the item
                    // contains it, success is set to false before serialization. For example, an
                    // item holding that marker yields JSON with success false; any other item
                    // keeps the flag as received.
                    if (model3DFloor.getItem().contains("请查看日志文件确定错误")) {
                        model3DFloor.setSuccess(false);
                    }
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Same shape as getModel3DFloor, but the url is paired with spdr_id and the entity is read as
     * a Model3DComponent.
     */
    public void getModel3DComponent(String url, String spdr_id, final IOAuthCallBack commonCallBack) {
        addCompositeSubscription(getRetrofit(Model3DModel.class).getModel3DComponent(url, spdr_id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (commonCallBack != null)
                    commonCallBack.onStart();
            }

            @Override
            public void onCompleted(BaseEntity entity) {
                if (commonCallBack != null) {
                    // The entity must be a Model3DComponent at runtime with a non-null item, or
                    // onCompleted throws before the callback is reached.
                    Model3DComponent model3DComponent = (Model3DComponent) entity;
                    // The same log-file marker forces success to false before the entity is turned
                    // into JSON. Items without the marker leave the received flag untouched.
                    if (model3DComponent.getItem().contains("请查看日志文件确定错误")) {
                        model3DComponent.setSuccess(false);
                    }
                    commonCallBack.onSuccess(new Gson().toJson(entity));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (commonCallBack != null) {
                    commonCallBack.onFailue(throwable.getMessage());
                }
            }
        });
    }
}
