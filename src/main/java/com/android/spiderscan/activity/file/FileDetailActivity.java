/*
 * Displays and manages one model file, picked by the "Id" intent extra. initDatas asks
 * Model3DPresenter for the file's details through the inherited callback. populateData parses the
 * reply into mData, fills the form and decides which actions the current user may see. Every tab
 * and toolbar button then reads that shared mData: view opens a document preview or a model view,
 * edit switches the two text fields between read-only and editable, download resolves a file URL
 * and saves the file locally, and delete removes the file and closes the screen. Share posts the
 * share settings and passes the returned link to ShareHelper, and save sends the edited name and
 * remark and writes the updated mData back to the cache.
 */
package com.android.spiderscan.activity.file;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.FileAnalysisHelper;
import com.android.spiderscan.activity.helper.FileModelHelper;
import com.android.spiderscan.activity.helper.FileToolsHelper;
import com.android.spiderscan.activity.helper.ModelHelper;
import com.android.spiderscan.activity.helper.ShareHelper;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.base.BaseDetailActivity;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.DownLoadHelper;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.BIM3DModelFileEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ShareModelFileEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.BIMPresenter;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 文件详情Activity
 */
public class FileDetailActivity extends BaseDetailActivity {

    @BindView(R.id.file_detail_iv_picture)
    ImageView fileDetailIvPicture;
    @BindView(R.id.file_detail_et_name)
    EditText fileDetailEtName;
    @BindView(R.id.file_detail_txt_type)
    TextView fileDetailTxtType;
    @BindView(R.id.file_detail_txt_size)
    TextView fileDetailTxtSize;
    @BindView(R.id.file_detail_txt_time)
    TextView fileDetailTxtTime;
    @BindView(R.id.file_detail_et_desc)
    EditText fileDetailEtDesc;
    @BindView(R.id.file_tab_rb_1)
    RadioButton fileTabRbView;
    @BindView(R.id.file_tab_rb_2)
    RadioButton fileTabRbEdit;
    @BindView(R.id.file_tab_rb_3)
    RadioButton fileTabRbDownload;
    @BindView(R.id.file_tab_rb_4)
    RadioButton fileTabRbDeleted;
    @BindView(R.id.file_tab_rg_menu)
    RadioGroup fileTabRgMenu;

    /**
     * mModelId comes from the "Id" extra and keys both the detail request in initDatas and the
     * share request in onShareStart.
     */
    private String mModelId, mUserId;
    /**
     * Filled by populateData from mData's "modelGroupId"; the download confirm sends it to
     * BIMPresenter to get the file's URL.
     */
    private String mModelGroupId;
    private Model3DPresenter mModel3DPresenter;
    private BIMPresenter mBIMPresenter;
    private FileModelHelper mFileModelHelper;
    private ShareHelper mShareHelper;
    private FileAnalysisHelper mFileAnalysisHelper;
    /**
     * One inflated dialog body is shared by the download and delete confirmations; each click
     * rewrites dialogTextView before the dialog is shown, so the wording always matches the
     * action.
     */
    private View dialogView;
    private TextView dialogTextView;
    /**
     * The "data" object of the detail response; each action reads id, name, type or modelGroupId
     * from it, and a successful save changes its name and remark in place.
     */
    private JSONObject mData;


    @Override
    protected void bindLayoutIds() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.file_detail);
        mModelId = getIntent().getStringExtra("Id");
        mModel3DPresenter = new Model3DPresenter(this, null);
        mBIMPresenter = new BIMPresenter(this, null);
        mFileModelHelper = new FileModelHelper(this);
        mShareHelper = new ShareHelper(this);
        mFileAnalysisHelper = new FileAnalysisHelper(this);
    }

    @Override
    protected void bindViewIds() {
        ButterKnife.bind(this);
        mTxtCommonTitle.setText("文件信息");
        // The save button starts hidden; its visibility doubles as the edit-mode flag that the
        // edit tab toggles.
        mBtnCommonAction.setImageResource(R.mipmap.navbar_icon_save); // 保存按钮
        mBtnCommonAction.setVisibility(View.GONE);
        // Shown here by default, but populateData hides it again when the current user did not
        // create the file.
        mBtnCommonRight.setImageResource(R.mipmap.common_icon_share);
        mBtnCommonRight.setVisibility(View.VISIBLE);
        // Inflated once with no parent and reused by both confirm dialogs.
        dialogView = LayoutInflater.from(this).inflate(R.layout.logout_dialog_tips, null);
        dialogTextView = (TextView) dialogView.findViewById(R.id.logout_txt_text);
    }

    @Override
    protected void bindListeners() {
        mBtnCommonBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                FileDetailActivity.this.finish();
            }
        });
        fileTabRbView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The "type" field, not the name, picks the route; types that ModelHelper accepts
                // as documents go to the analysis helper, keyed by modelGroupId with parameter 3,
                // and any other type passes the whole mData to FileModelHelper.viewModel.
                String fileName = JSONUtil.get(mData, "type", "");
                boolean isSupportDocument = ModelHelper.isSupportDocumentType(fileName);
                if (isSupportDocument) {
                    String modelGroupId = JSONUtil.get(mData, "modelGroupId", "");
                    mFileAnalysisHelper.setParam(3);
                    mFileAnalysisHelper.getBIM3DModelFile(modelGroupId); // 3Dbim 模型文件
                } else {
                    mFileModelHelper.viewModel(mData);
                }
            }
        });
        fileTabRbEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE on the save button means read-only, so this click enters edit mode: both
                // fields become focusable and turn grey_a4, and the description gets an input
                // hint.
                if (mBtnCommonAction.getVisibility() == View.GONE) {
                    mBtnCommonAction.setVisibility(View.VISIBLE);
                    fileDetailEtName.setFocusable(true);
                    fileDetailEtName.setFocusableInTouchMode(true);
                    fileDetailEtName.setTextColor(getResources().getColor(R.color.grey_a4));
                    fileDetailEtDesc.setFocusable(true);
                    fileDetailEtDesc.setFocusableInTouchMode(true);
                    fileDetailEtDesc.setTextColor(getResources().getColor(R.color.grey_a4));
                    fileDetailEtDesc.setHint("输入内容");
                } else {
                    // Leaving edit mode only locks the fields and restores grey_66; text typed so
                    // far stays in the fields and is not reset from mData.
                    mBtnCommonAction.setVisibility(View.GONE);
                    fileDetailEtName.setFocusable(false);
                    fileDetailEtName.setFocusableInTouchMode(false);
                    fileDetailEtName.setTextColor(getResources().getColor(R.color.grey_66));
                    fileDetailEtDesc.setFocusable(false);
                    fileDetailEtDesc.setFocusableInTouchMode(false);
                    fileDetailEtDesc.setTextColor(getResources().getColor(R.color.grey_66));
                    fileDetailEtDesc.setHint("");
                }
            }
        });
        // 下载
        fileTabRbDownload.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialogTextView.setText("确定要下载吗？");
                DialogHelper.customAlert(FileDetailActivity.this, "下载", "取消", dialogView, new DialogHelper.OnAlertConfirmClick() {
                    @Override
                    public void OnClick() {
                        // 下载
                        mBIMPresenter.getBIM3DModelFile(mModelGroupId, new IOAuthCallBack() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String result) {
                                BIM3DModelFileEntity obj = new Gson().fromJson(result, BIM3DModelFileEntity.class);
                                // A null parse, an unsuccessful reply or an empty item list all
                                // end in the same failure toast, with no download started.
                                if (obj != null && obj.isSuccess() && obj.getItems() != null && obj.getItems().size() > 0) {
                                    String url = obj.getItems().get(0).getUrl();
                                    // The target is the app's absolute path, its file folder,
                                    // "file" and the current name field; for example, root
                                    // "/sdcard", folder "app" and name "a.rvt" give
                                    // "/sdcard/app/file/a.rvt". An unsaved edit to the name
                                    // therefore changes the saved file name.
                                    String filePath = BaseApplication.getInstance().getAbsolutePath() + "/" + BaseApplication.getInstance().getFileFolder() + "/file";
                                    String filename = fileDetailEtName.getText().toString().trim();
                                    // The string from FileToolsHelper.validate() is appended after
                                    // "?" to form the request URL.
                                    String validateUrl = url + "?" + FileToolsHelper.validate();
                                    DownLoadHelper.downLoad(FileDetailActivity.this, validateUrl, filePath + "/" + filename, new DownLoadHelper.OnDownloadListener() {
                                        @Override
                                        public void onSuccess() {
                                            UIHelper.showToast(FileDetailActivity.this, "文件下载成功");
                                        }
                                    });
                                    // Shown right after the download is handed off, so it appears
                                    // before the success toast from onSuccess.
                                    UIHelper.showToast(FileDetailActivity.this, "正在下载文件到本地");
                                } else {
                                    UIHelper.showToast(FileDetailActivity.this, "文件下载失败");
                                }
                            }

                            @Override
                            public void onFailue(String result) {
                                UIHelper.showToast(FileDetailActivity.this, "文件下载失败");
                            }
                        });
                    }
                }, null);
            }
        });
        fileTabRbDeleted.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialogTextView.setText("确定要删除吗？");
                DialogHelper.customAlert(FileDetailActivity.this, "删除", "取消", dialogView, new DialogHelper.OnAlertConfirmClick() {
                    @Override
                    public void OnClick() {
                        // 删除
                        String id = JSONUtil.get(mData, "id", "");
                        mFileModelHelper.deleteModelFile(id, new IOAuthCallBack() {
                            @Override
                            public void onStart() {
                                UIHelper.showOnLoadingDialog(FileDetailActivity.this, "正在操作中...");
                            }

                            @Override
                            public void onSuccess(String result) {
                                UIHelper.hideOnLoadingDialog();
                                BaseEntity obj = new Gson().fromJson(result, BaseEntity.class);
                                // The screen closes only on a successful reply; on failure it
                                // stays open with a toast.
                                if (obj.isSuccess()) {
                                    UIHelper.showToast(FileDetailActivity.this, "删除成功");
                                    FileDetailActivity.this.finish();
                                } else {
                                    UIHelper.showToast(FileDetailActivity.this, "删除失败");
                                }
                            }

                            @Override
                            public void onFailue(String result) {
                                UIHelper.hideOnLoadingDialog();
                                UIHelper.showToast(FileDetailActivity.this, "删除失败");
                            }
                        });
                    }
                }, null);
            }
        });
        mBtnCommonRight.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The popup collects the share choices; choosing one calls onShareStart below.
                mShareHelper.showSharePopupWindow(v); // 分享选择外链
            }
        });
        mShareHelper.setOnShareListener(new ShareHelper.OnShareListener() {
            @Override
            public void onShareStart() {
                // Every share option comes from ShareHelper's current state; the "0" and ""
                // arguments are passed unchanged on each share.
                mModel3DPresenter.postModelFileShare(mModelId, mShareHelper.isWaterMark(),
                        mShareHelper.getWaterMarkId(), mShareHelper.getShareType(),
                        mShareHelper.getVisitCode(), "0", "",
                        mShareHelper.isDownload(), mShareHelper.isInformation(),
                        mShareHelper.getLinkUserIds(), new IOAuthCallBack() {
                            @Override
                            public void onStart() {
                                UIHelper.showOnLoadingDialog(FileDetailActivity.this);
                            }

                            @Override
                            public void onSuccess(String result) {
                                ShareModelFileEntity obj = new Gson().fromJson(result, ShareModelFileEntity.class);
                                if (obj.isSuccess()) {
                                    // 分享信息
                                    String modelScope = "", modelName = "", pwd = "";
                                    modelName = JSONHelper.get(mData, "name", "");
                                    modelScope = obj.getData().getShareModelUrl();
                                    if (!TextUtils.isEmpty(modelScope)) {
                                        // Everything from "&pwd=" onward is cut from the returned
                                        // link; for example, "a?id=1&pwd=ab" becomes "a?id=1". A
                                        // link without that marker is kept whole, and an empty one
                                        // stays "".
                                        if (modelScope.contains("&pwd=")) {
                                            String[] scpoe = modelScope.split("&pwd=");
                                            modelScope = scpoe[0];
                                        }
                                    } else {
                                        modelScope = "";
                                    }
                                    mShareHelper.setShareParameter(pwd, modelName, "", modelScope);
                                    mShareHelper.doShareAction();
                                } else {
                                    UIHelper.showToast(FileDetailActivity.this, "获取分享数据失败");
                                }
                                // The loading dialog is hidden after either branch, so it closes
                                // even when the reply reports failure.
                                UIHelper.hideOnLoadingDialog();
                            }

                            @Override
                            public void onFailue(String result) {
                                UIHelper.showToast(FileDetailActivity.this, "获取分享数据失败");
                                UIHelper.hideOnLoadingDialog();
                            }
                        });
            }

            @Override
            public void onShareCompleted() {

            }
        });
        // 保存
        mBtnCommonAction.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String id = JSONHelper.get(mData, "id", "");
                String name = fileDetailEtName.getText().toString().trim();
                // An empty or whitespace-only name is rejected before any request is sent; an
                // empty remark is allowed.
                if (TextUtils.isEmpty(name)) {
                    UIHelper.showToast(FileDetailActivity.this, "文件名不能为空");
                    return;
                }
                String remark = fileDetailEtDesc.getText().toString().trim();
                mModel3DPresenter.putSpdvModel(id, name, remark, new IOAuthCallBack() {
                    @Override
                    public void onStart() {
                        UIHelper.showOnLoadingDialog(FileDetailActivity.this, "正在提交中...");
                    }

                    @Override
                    public void onSuccess(String result) {
                        UIHelper.hideOnLoadingDialog();
                        BaseEntity obj = new Gson().fromJson(result, BaseEntity.class);
                        if (obj.isSuccess()) {
                            // On success mData takes the trimmed values and is re-cached under
                            // "file", so later actions and the cache both see the new name and
                            // remark; the fields then return to read-only.
                            JSONHelper.updateObject(mData, "name", name);
                            JSONHelper.updateObject(mData, "remark", remark);
                            FileToolsHelper.saveFileData(FileDetailActivity.this, mData, "file");
                            // 界面设置
                            mBtnCommonAction.setVisibility(View.GONE);
                            fileDetailEtName.setFocusable(false);
                            fileDetailEtName.setFocusableInTouchMode(false);
                            fileDetailEtName.setTextColor(getResources().getColor(R.color.grey_66));
                            fileDetailEtDesc.setFocusable(false);
                            fileDetailEtDesc.setFocusableInTouchMode(false);
                            fileDetailEtDesc.setTextColor(getResources().getColor(R.color.grey_66));
                            UIHelper.showToast(FileDetailActivity.this, "保存成功");
                        } else {
                            UIHelper.showToast(FileDetailActivity.this, "保存失败");
                        }
                    }

                    @Override
                    public void onFailue(String result) {
                        UIHelper.hideOnLoadingDialog();
                        UIHelper.showToast(FileDetailActivity.this, "保存失败");
                    }
                });
            }
        });
    }

    @Override
    protected void initDatas() {
        // 获取文件详情
        mModel3DPresenter.getModelFileDetail(mModelId, mIOAuthCallBack);
    }

    /**
     * 文件数据
     *
     * @param result
     */
    @Override
    protected void populateData(String result) {
        // The reply text is parsed and only its "data" object is kept as mData.
        JSONObject obj = JSONHelper.getStringToJson(result);
        mData = JSONHelper.getJsonObject(obj, "data");
        // mData is cached under the key "file" as soon as it arrives; a later successful save
        // overwrites the same entry.
        FileToolsHelper.saveFileData(FileDetailActivity.this, mData, "file");
        String createdUserId = JSONHelper.get(mData, "createdUserId", "");
        // Edit, delete and share are shown only when the stored user's id is non-empty and equals
        // the file's createdUserId; in every other case all three are hidden.
        UserInfoEntity userInfoEntity = (UserInfoEntity) SharedPrefHelper.getObject(FileDetailActivity.this, "UserInfoEntity", UserInfoEntity.class);
        String userId = userInfoEntity.getItem().getUserId();
        if (!TextUtils.isEmpty(userId) && userId.equals(createdUserId)) {
            fileTabRbEdit.setVisibility(View.VISIBLE);
            fileTabRbDeleted.setVisibility(View.VISIBLE);
            mBtnCommonRight.setVisibility(View.VISIBLE);
        } else {
            fileTabRbEdit.setVisibility(View.GONE);
            fileTabRbDeleted.setVisibility(View.GONE);
            mBtnCommonRight.setVisibility(View.GONE);
        }
        // 权限控制
        String jsonAddition = JSONHelper.get(mData, "addition", "");
        JSONObject objAddition = JSONHelper.getStringToJson(jsonAddition);
        int Download = JSONHelper.get(objAddition, "Download", 0);
        fileTabRbDownload.setVisibility(Download == 0 ? View.GONE : View.VISIBLE);
        mShareHelper.setEnabledDownload(Download == 0 ? false : true); // 是否允许文件下载
        // Kept in a field so the download confirm can use it later without reading mData again.
        mModelGroupId = JSONHelper.get(mData, "modelGroupId", "");
        String imagePath = JSONHelper.get(mData, "imagePath", ""); // 图片
        // The default large icon is passed along with the network image path.
        GlideHelper.loadNetWorkImageCustom(FileDetailActivity.this, fileDetailIvPicture, imagePath, R.mipmap.common_icon_defult_big);
        fileDetailEtName.setText(JSONHelper.get(mData, "name", "")); // 名称
        // The name and description start read-only; only the edit tab makes them focusable.
        fileDetailEtName.setFocusable(false);
        fileDetailEtName.setFocusableInTouchMode(false);
        String type = JSONHelper.get(mData, "type", "");
        // replace removes every dot, not only a leading one; ".rvt" becomes "rvt" and "a.b"
        // becomes "ab".
        if (type.contains(".")) {
            type = type.replace(".", "");
        }
        fileDetailTxtType.setText(type); // 类型
        // The size is read as a long, defaults to 0, and FileToolsHelper.getFileSize formats it
        // for display.
        long size = JSONHelper.get(mData, "size", 0l);
        fileDetailTxtSize.setText(FileToolsHelper.getFileSize(size)); // 大小
        // The "createTimeTicks" value is shown exactly as received, with no date formatting.
        fileDetailTxtTime.setText(JSONHelper.get(mData, "createTimeTicks", "")); // 时间
        fileDetailEtDesc.setText(JSONHelper.get(mData, "remark", "")); // 描述
        fileDetailEtDesc.setFocusable(false);
        fileDetailEtDesc.setFocusableInTouchMode(false);
    }


}
