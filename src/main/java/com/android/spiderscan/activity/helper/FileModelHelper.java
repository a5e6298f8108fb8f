/*
 * Opens a file record in the matching viewer, deletes files, and receives files that others have
 * shared. Viewing and receiving both end in openModel. There, records whose fileType is 0 or 1 are
 * looked up with getBIM3DModelFile and launched in a web viewer Activity, and any other type is
 * handed to FileAnalysisHelper. Receiving a share first fetches it by hash and asks for a visit
 * code when the share has a sharepwd. It then stores the file id and hash in SharedPrefHelper and
 * opens the file with the save option shown. The Context given to the constructor is used for
 * dialogs, toasts, preferences and startActivity.
 */
package com.android.spiderscan.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.spiderscan.activity.model.DrawingWebViewActivity;
import com.android.spiderscan.activity.model.Model3DWebViewActivity;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.entity.BIM3DModelFileEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.BIMPresenter;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;
import com.android.spiderscan.utils.Constant;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 文件模块：按文件类型打开查看界面、删除文件、接收别人分享的文件
 */
public class FileModelHelper {
    private Context mContext;
    private BIMPresenter mBIMPresenter;
    private Model3DPresenter mModel3DPresenter;

    public FileModelHelper(Context context) {
        this.mContext = context;
        this.mBIMPresenter = new BIMPresenter(context, null);
        this.mModel3DPresenter = new Model3DPresenter(context, null);
    }

    /**
     * 查看文件：三维模型（fileType 0）、二维图纸（1）进入对应的查看界面，文档（2）在线预览
     */
    public void viewModel(JSONObject item) {
        // Passes false so the viewer hides its save option; only files opened from a received
        // share pass true.
        openModel(item, false);
    }

    /**
     * 删除文件；成功时同时移除本地的文件记录
     */
    public void deleteModelFile(final String id, final IOAuthCallBack callBack) {
        mBIMPresenter.deleteModelFile(id, new IOAuthCallBack() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(String result) {
                BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
                // The local record under the key "file" is dropped only when the response parses
                // to a successful BaseEntity, and this happens before the caller's onSuccess runs,
                // so a caller that reloads the local list there no longer sees the file.
                if (entity != null && entity.isSuccess()) {
                    FileToolsHelper.removeFileData(mContext, id, "file");
                }
                // The caller gets the raw result even when the server reported failure, so it must
                // check the success flag itself.
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFailue(String error) {
                if (callBack != null) {
                    callBack.onFailue(error);
                }
            }
        });
    }

    /**
     * 接收分享的文件：按分享 hash 查询分享信息，有访问码时先输入访问码，然后打开文件（可保存到我的文件）
     */
    public void doReceiveFile(final String hash) {
        // A null or empty hash does nothing: no request, no dialog and no toast.
        if (TextUtils.isEmpty(hash)) {
            return;
        }
        mBIMPresenter.getModelInfo(hash, new IOAuthCallBack() {
            @Override
            public void onStart() {
                UIHelper.showOnLoadingDialog(mContext, "正在获取分享文件...");
            }

            @Override
            public void onSuccess(String result) {
                UIHelper.hideOnLoadingDialog();
                JSONObject object = JSONHelper.getStringToJson(result);
                JSONObject share = JSONHelper.getJsonObject(object, "data");
                // A false or missing success flag and a missing data object both count as a share
                // that no longer exists; the loading dialog is already hidden on every path.
                if (!JSONHelper.get(object, "success", false) || share == null) {
                    UIHelper.showToast(mContext, "分享不存在或已取消");
                    return;
                }
                // An absent or empty sharepwd means the share is open and the file opens at once;
                // any non-empty value shows the visit code dialog first.
                if (TextUtils.isEmpty(JSONHelper.get(share, "sharepwd", ""))) {
                    openShareFile(hash, share);
                } else {
                    showVisitCodeDialog(hash, share);
                }
            }

            @Override
            public void onFailue(String error) {
                UIHelper.hideOnLoadingDialog();
                UIHelper.showToast(mContext, "获取分享文件失败");
            }
        });
    }

    /**
     * 输入访问码，由服务端校验通过后打开文件
     */
    private void showVisitCodeDialog(final String hash, final JSONObject share) {
        // The EditText is the dialog's content view; its text is read only when the confirm button
        // is pressed.
        final EditText editText = new EditText(mContext);
        editText.setHint("请输入访问码");
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        DialogHelper.customAlert(mContext, "确定", "取消", editText, new DialogHelper.OnAlertConfirmClickListener() {
            @Override
            public void onClick(final DialogHelper.OnAlertConfirmClick onAlertConfirmClick) {
                String code = editText.getText().toString().trim();
                // The code is trimmed, so a blank entry also counts as empty; it shows a toast and
                // sends no request.
                if (TextUtils.isEmpty(code)) {
                    UIHelper.showToast(mContext, "访问码不能为空");
                    return;
                }
                mModel3DPresenter.getModelInfoByCode(hash, code, new IOAuthCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        // A response that parses to null or has a false success flag counts as a
                        // wrong visit code.
                        BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
                        if (entity != null && entity.isSuccess()) {
                            // The confirm callback from DialogHelper is called only after the
                            // server accepts the code, and just before the file opens; a wrong
                            // code or a failed request only shows a toast and does not call it.
                            if (onAlertConfirmClick != null) {
                                onAlertConfirmClick.OnClick();
                            }
                            openShareFile(hash, share);
                        } else {
                            UIHelper.showToast(mContext, "访问码不正确");
                        }
                    }

                    @Override
                    public void onFailue(String error) {
                        UIHelper.showToast(mContext, "访问码校验失败");
                    }
                });
            }
        }, null);
    }

    /**
     * 记下分享文件的 id 和 hash（查看界面"保存到我的文件"使用），再打开文件
     */
    private void openShareFile(String hash, JSONObject share) {
        // Shares that wrap the file in uploadFileViewModel are unwrapped; otherwise the share
        // object itself is used as the file record, and id, name, modelGroupId and type are read
        // from whichever one is chosen.
        JSONObject file = JSONHelper.getJsonObject(share, "uploadFileViewModel");
        if (file == null) {
            file = share;
        }
        // Written before openModel starts the viewer, so the id and hash are in place when its
        // save action runs; a record without an id stores an empty string.
        SharedPrefHelper.setParameter(mContext, "ListModelId", JSONHelper.get(file, "id", ""));
        SharedPrefHelper.setParameter(mContext, "ListModelHash", hash);
        openModel(file, true);
    }

    /**
     * Chooses how to open a file record and, for models and drawings, starts the viewer only after
     * the server returns at least one model file; a null item does nothing.
     */
    private void openModel(final JSONObject item, final boolean isShowModelSave) {
        if (item == null) {
            return;
        }
        final String modelGroupId = JSONHelper.get(item, "modelGroupId", "");
        // An explicit fileType field takes priority; only when it is absent is the type string
        // mapped through ModelHelper.modelFileType. For example, {"fileType":1} opens as a drawing
        // whatever its type string says.
        final int fileType = item.has("fileType") ? JSONHelper.get(item, "fileType", 0)
                : ModelHelper.modelFileType(JSONHelper.get(item, "type", ""));
        // Every value other than 0 and 1 takes the document branch, which shows no loading dialog
        // here and does not use isShowModelSave.
        if (fileType != 0 && fileType != 1) {
            // 文档：在线预览
            FileAnalysisHelper fileAnalysisHelper = new FileAnalysisHelper(mContext);
            fileAnalysisHelper.setParam(3);
            fileAnalysisHelper.getBIM3DModelFile(modelGroupId);
            return;
        }
        mBIMPresenter.getBIM3DModelFile(modelGroupId, new IOAuthCallBack() {
            @Override
            public void onStart() {
                UIHelper.showOnLoadingDialog(mContext);
            }

            @Override
            public void onSuccess(String result) {
                UIHelper.hideOnLoadingDialog();
                BIM3DModelFileEntity entity = new Gson().fromJson(result, BIM3DModelFileEntity.class);
                // No entity, a false success flag, or an empty item list all mean there is nothing
                // to open; only the first item's model path is used.
                if (entity == null || !entity.isSuccess() || entity.getItems() == null || entity.getItems().size() == 0) {
                    UIHelper.showToast(mContext, "文件不存在");
                    return;
                }
                String name = JSONHelper.get(item, "name", "");
                String modelId = JSONHelper.get(item, "id", "");
                // The token is read when the file is opened, so it reflects the login that is
                // current at that moment.
                String token = (String) SharedPrefHelper.getParameter(mContext, "Token", "");
                // Example: modelGroupId g1, first model path p and token t give getProjectUrl +
                // "modelGroupId=g1&modelids=1&path=p&token=t"; the values are joined by plain
                // concatenation.
                String url = Constant.BaseUrlConstant.getProjectUrl + "modelGroupId=" + modelGroupId
                        + "&modelids=1&path=" + entity.getItems().get(0).getModelPath() + "&token=" + token;
                Intent intent;
                if (fileType == 1) {
                    // 二维图纸
                    intent = new Intent(mContext, DrawingWebViewActivity.class);
                    // A drawing uses the same URL with "&d2=1" appended, plus the record's
                    // addition field.
                    intent.putExtra("Url", url + "&d2=1");
                    intent.putExtra("Addition", JSONHelper.get(item, "addition", ""));
                } else {
                    // 三维模型
                    intent = new Intent(mContext, Model3DWebViewActivity.class);
                    intent.putExtra("Url", url);
                    intent.putExtra("ModelIds", "1");
                    // The 3D viewer also gets the whole raw response as Json, the group id, and a
                    // fixed ModelIds of "1" that matches modelids=1 in the URL.
                    intent.putExtra("Json", result);
                    intent.putExtra("ModelGroupId", modelGroupId);
                    intent.putExtra("IsNoGuids", true);
                }
                // Title, ModelId and the save flag are set for both viewers after the branch.
                intent.putExtra("Title", name);
                intent.putExtra("ModelId", modelId);
                intent.putExtra("IsShowModelSave", isShowModelSave);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailue(String error) {
                // A network failure hides the loading dialog and only shows a toast; nothing is
                // opened.
                UIHelper.hideOnLoadingDialog();
                UIHelper.showToast(mContext, "打开文件失败");
            }
        });
    }

    /**
     * 模型转换进度的回调
     */
    public interface OnFileModelListener {
        void onSuccess();

        void onFailue();
    }
}
