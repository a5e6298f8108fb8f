/*
 * Wraps BIM model, project role, viewport, mark and code lookup requests for callers that want
 * JSON strings back. Each public method gets the BIMModel service through getRetrofit and
 * registers its Observable with addCompositeSubscription. It passes a listener that forwards
 * onStart, onCompleted and onError to the supplied IOAuthCallBack. Successful entities are
 * serialized back to JSON with Gson before onSuccess, and errors pass only the exception message
 * to onFailue. A few methods adjust the entity first or build a JSON body by string concatenation.
 * getBIMList is the only method that also notifies the attached view.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;

import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BIM3DModelNewEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.RoleUser;
import com.android.spiderscan.mvp.model.BIMModel;
import com.google.gson.Gson;

public class BIMPresenter extends Presenter<BaseView, BIMModel> {

    /**
     * Attaches the context and view through attachView before any request is made; getBIMList
     * later reads mBaseView and checks it for null.
     */
    public BIMPresenter(Context context, BaseView baseView) {
        attachView(context, baseView);
    }

    /**
     * Requests one page of the BIM list, with both page numbers converted to strings for the
     * service call; pageNo is final because the listener reads it later to decide whether the view
     * is notified.
     */
    public void getBIMList(final int pageNo, int pageSize, final IOAuthCallBack ioAuthCallBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getBIMList(String.valueOf(pageNo), String.valueOf(pageSize)), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                // Every listener method checks the callback for null, so passing null still sends
                // the request but drops every outcome, including the view update in onCompleted.
                if (null != ioAuthCallBack) {
                    ioAuthCallBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != ioAuthCallBack) {
                    // The entity is turned back into a JSON string with a new Gson instance on
                    // every reply, so callers receive text rather than the entity object.
                    ioAuthCallBack.onSuccess(new Gson().toJson(d));

                    // The view is told only when a callback was given and pageNo equals the
                    // application's first page index; with a first index of 1, page 1 reaches both
                    // the callback and the view, while page 2 reaches only the callback.
                    if (mBaseView != null && pageNo == BaseApplication.getInstance().getFirstPageIndex()) {
                        mBaseView.onSuccess(d);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != ioAuthCallBack) {
                    // Throwable.getMessage can return null for exceptions built without a message,
                    // so onFailue here and in every other method may receive null.
                    ioAuthCallBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the roles of the project with the given id and forwards the reply as JSON; most
     * later methods follow this same forward-only pattern.
     */
    public void getProjectRole(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getProjectRole(id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the users of the project with the given id, with the same forwarding as
     * getProjectRole.
     */
    public void getProjectUser(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getProjectUser(id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Wraps the two ids in a RoleUser, passed as the service call's single argument, with id first
     * and userId second as the constructor takes them.
     */
    public void postRoleUser(String id, String userId, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).postRoleUser(new RoleUser(id, userId)), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Always asks for page 1 with 100 items and a fixed third argument of "1", so callers cannot
     * page and items beyond the first hundred are never requested.
     */
    public void getOldBIM3DModelList(final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getOldBIM3DModelList(String.valueOf(1), String.valueOf(100), "1"), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    // The cast assumes getOldBIM3DModelList emits a BIM3DModelNewEntity; any other
                    // BaseEntity subtype would throw ClassCastException inside onCompleted.
                    BIM3DModelNewEntity item = (BIM3DModelNewEntity) d;
                    // An empty item list sets success to false, while a null list keeps the
                    // server's flag; zero items therefore still arrives through onSuccess, not
                    // onFailue, but with success false in the JSON.
                    if (item.getItems() != null && item.getItems().size() == 0) {
                        item.setSuccess(false);
                    }
                    callBack.onSuccess(new Gson().toJson(item));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Pages through the 3D model list with a page number and size chosen by the caller, both
     * converted to strings.
     */
    public void getBIM3DModelList(int pageNo, int pageSize, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getBIM3DModelList(String.valueOf(pageNo), String.valueOf(pageSize)), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Looks up model relations for the id through the service's getBIM3DModelRelationList, whose
     * name differs from this presenter method.
     */
    public void getModelRelationList(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getBIM3DModelRelationList(id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    public void getBIM3DModelRelationNewList(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getBIM3DModelRelationNewList(id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    // A reply with code 400 is still delivered through onSuccess, but with its
                    // success flag cleared, so callers must read that flag rather than rely on
                    // which callback fired.
                    if (d.getCode() == 400) {
                        d.setSuccess(false);
                    }
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Requests a 3D model file, passing a fixed second argument of "1" along with the id.
     */
    public void getBIM3DModelFile(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getBIM3DModelFile(id, "1"), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {

                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Deletes the model file with the given id and forwards the service reply as JSON.
     */
    public void deleteModelFile(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).deleteModelFile(id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Queries conversion progress with two ids, passed to the service in the order cid then mid.
     */
    public void getBIM3DModelConvertProcessBySelf(String cid, String mid, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getBIM3DModelConvertProcessBySelf(cid, mid), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Queries conversion progress for a single id, the one-argument counterpart of
     * getBIM3DModelConvertProcessBySelf.
     */
    public void getBIM3DModelConvertProcess(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getBIM3DModelConvertProcess(id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    public void postAddViewPort(String id, String projectId, String modelId, String fileName, String pUrl, String data, final IOAuthCallBack callBack) {
        // Builds the body by hand: name and url go inside quotes, data is inserted unquoted and
        // must already be JSON text, and a constant v field closes the object. For example name a,
        // data {} and url u give {"name":"a","data":{},"url":"u","v":...}. fileName and pUrl must
        // hold no quote or backslash, since they are not escaped.
        String body = "{" + "\"name\":\"" + fileName + "\",\"data\":" + data + ",\"url\":\"" + pUrl + "\"," + "\"v\":\"20190702\"}";
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).postAddViewPort(id, projectId, modelId, body), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the same body as postAddViewPort and calls the same postAddViewPort service method,
     * so both presenter methods send identical requests for identical arguments.
     */
    public void postViewPort(String id, String projectId, String modelId, String fileName, String pUrl, String data, final IOAuthCallBack callBack) {
        String body = "{" + "\"name\":\"" + fileName + "\",\"data\":" + data + ",\"url\":\"" + pUrl + "\"," + "\"v\":\"20190702\"}";
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).postAddViewPort(id, projectId, modelId, body), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    public void getDrawingInfo(String id, final IOAuthCallBack callBack) {
        // Fetches the viewport for the id through getViewPort, with a fixed second argument of
        // "3000".
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getViewPort(id, "3000"), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    // Unlike most methods here, a reply whose success flag is false goes to
                    // onFailue with an empty message, so onSuccess only sees replies marked
                    // successful.
                    if (d.isSuccess()) {
                        callBack.onSuccess(new Gson().toJson(d));
                    } else {
                        callBack.onFailue("");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Deletes viewports for the id through the service's deleteViewPorts and forwards the reply
     * unchanged.
     */
    public void deleteViewPort(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).deleteViewPorts(id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    /**
     * Resolves a model id from a group id and forwards the reply as JSON.
     */
    public void getModelIdByGroupId(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getModelIdByGroupId(id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    public void postSaveMarkInfo(String id, String projectId, String modelId, String fileName, String data, String viewPort, String createTime, final IOAuthCallBack callBack) {
        // Uses the same hand-built style as postAddViewPort, but with viewPort and createTime in
        // place of url. data and viewPort are inserted unquoted and must be JSON text, while name
        // and createTime are quoted. The body is posted through postAddViewPort, not postAddMark.
        String body = "{" + "\"name\":\"" + fileName + "\",\"data\":" + data + ",\"viewPort\":" + viewPort + ",\"createTime\":\""
                + createTime + "\"," + "\"v\":\"20190702\"}";
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).postAddViewPort(id, projectId, modelId, body), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    public void postAddMark(String id, String projectId, String modelId, String fileName, String body, String fileUrl, String createTime, final IOAuthCallBack callBack) {
        // The fileUrl argument fills the viewPort key unquoted, so it must itself be JSON text,
        // and the body argument fills data the same way; this is the only method here that calls
        // the postAddMark service.
        String body1 = "{" + "\"name\":\"" + fileName + "\",\"data\":" + body + ",\"viewPort\":" + fileUrl + ",\"createTime\":\""
                + createTime + "\"," + "\"v\":\"20190702\"}";
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).postAddMark(id, projectId, modelId, body1), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }

    public void getModelInfoByCode(String code, String secret, int type, final IOAuthCallBack callBack) {
        // A type of 0 or 1 looks the model up with getModelInfoByCode, and any other value,
        // negatives included, sends the same code and secret to getSortQrCode; type 2, for
        // example, takes the else branch.
        if (type == 0 || type == 1) {
            addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getModelInfoByCode(code, secret), new OnSubscriberCallBackListener() {
                @Override
                public void onStart() {
                    if (null != callBack) {
                        callBack.onStart();
                    }
                }

                @Override
                public void onCompleted(BaseEntity d) {
                    if (null != callBack) {
                        callBack.onSuccess(new Gson().toJson(d));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (null != callBack) {
                        callBack.onFailue(e.getMessage());
                    }
                }
            });
        } else {
            addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getSortQrCode(code, secret), new OnSubscriberCallBackListener() {
                @Override
                public void onStart() {
                    if (null != callBack) {
                        callBack.onStart();
                    }
                }

                @Override
                public void onCompleted(BaseEntity d) {
                    if (null != callBack) {
                        callBack.onSuccess(new Gson().toJson(d));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (null != callBack) {
                        callBack.onFailue(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Fetches model details by id and forwards the reply as JSON.
     */
    public void getModelInfo(String id, final IOAuthCallBack callBack) {
        addCompositeSubscription(((BIMModel) getRetrofit(BIMModel.class)).getModelInfo(id), new OnSubscriberCallBackListener() {
            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onCompleted(BaseEntity d) {
                if (null != callBack) {
                    callBack.onSuccess(new Gson().toJson(d));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack) {
                    callBack.onFailue(e.getMessage());
                }
            }
        });
    }
}
