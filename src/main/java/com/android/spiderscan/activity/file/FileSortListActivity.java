/*
 * Shows the contents of one category, given by the "Id" and "Title" extras, as a flat list of file
 * and folder rows fetched through Model3DPresenter, and runs every action on those rows. Tapping a
 * row opens a file or model through the helper classes, or opens another instance of this activity
 * for a nested folder; the top-right button creates a folder in the current category. The
 * adapter's per-row button calls onClick, which refills one shared popup with info or rename,
 * delete, offline cache, share and move entries for that row. The share entry stores the row in
 * mFileId, mName and mIsFile before the share sheet opens, and onShareStart reads them later to
 * request the link, so that order must hold. Offline caching downloads and unzips on a worker
 * thread and reports back through mHandler, and most successful edits call initList to reload the
 * list.
 */
package com.android.spiderscan.activity.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.FileListAdapter;
import com.android.spiderscan.activity.helper.FileAnalysisHelper;
import com.android.spiderscan.activity.helper.FileModelHelper;
import com.android.spiderscan.activity.helper.FileToolsHelper;
import com.android.spiderscan.activity.helper.ModelHelper;
import com.android.spiderscan.activity.helper.ShareHelper;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.base.BaseListViewActivity;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.DownLoadHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.helper.ZipHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.listener.OnMultiItemClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.listener.CallbackListener;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BIM3DModelFileEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ShareModelFileEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.entity.ZipEntity;
import com.android.spiderscan.mvp.presenter.BIMPresenter;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;
import com.android.spiderscan.utils.Constant;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类列表
 */
public class FileSortListActivity extends BaseListViewActivity implements FileListAdapter.OnFileClickListener {

    @BindView(R.id.common_btn_back)
    ImageButton commonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView commonTxtTitle;
    @BindView(R.id.common_v_line)
    View commonVLine;
    @BindView(R.id.common_btn_right)
    ImageButton commonBtnRight;

    /**
     * Root of the inflated list layout; besides being the content view it is the anchor the share
     * sheet is shown on.
     */
    private View mRootView;
    /**
     * Id of the row whose share entry was last tapped; written by the share click handlers and
     * read by onShareStart, so it stays null until a share entry has been used.
     */
    private String mFileId;
    private FileModelHelper mFileModelHelper;
    private ShareHelper mShareHelper;
    /**
     * Display name of the row being shared, passed as the share title once the link comes back.
     */
    private String mName;
    /**
     * Id of the category this screen lists, read from the "Id" extra; it scopes the list request,
     * new folders, renames and the move screen's QuerySortId.
     */
    private String mSortId;
    private BIMPresenter mBIMPresenter;
    private FileAnalysisHelper mFileAnalysisHelper;
    private Model3DPresenter mModel3DPresenter;
    /**
     * True when the shared row is a file (viewModelsType "0"), false for a folder; it picks the
     * share file type "0" or "2" in onShareStart.
     */
    private boolean mIsFile;
    /**
     * The one full-width popup built in bindLayoutId and reused for every row by onClick, which
     * rebinds its entries each time before showing it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Content of mPopupWindow; onClick looks its child views up again on every call, so listeners
     * and visibility from the previous row are overwritten.
     */
    private View contentView;

    @Override
    protected void initList() {
        // Always starts from the application's first page index, so a reload replaces the list
        // rather than appending a later page.
        mPageIndex = BaseApplication.getInstance().getFirstPageIndex();
        // Only this first page is ever requested, so a category is shown in one request of up to
        // 3000 rows and nothing here asks for more.
        mPageSize = 3000;//全部显示
        // Needs mModel3DPresenter and mSortId, which bindLayoutId sets; results flow back through
        // mIOAuthCallBack from the base list class.
        mModel3DPresenter.getSortFileList(mPageIndex, mPageSize, mSortId, mIOAuthCallBack);
    }

    @Override
    protected void resumeRefreshData() {
        super.resumeRefreshData();
        // Reloads the whole list after the base class's own refresh work, so changes made on other
        // screens, such as a move or a rename, show up here.
        initList();
    }

    @Override
    protected FileListAdapter getBaseJsonAdapter() {
        // Passing this activity as the listener routes each row's button tap to onClick(View,
        // JSONObject) below.
        return new FileListAdapter(this, "0",this);
    }


    @Override
    protected void initOthers() {
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_e5)));
        // A 0.5 dp hairline is converted to pixels for the device density before use as the
        // divider height.
        mListView.setDividerHeight(UIHelper.dip2px(this,0.5f));
    }

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white,false);
        // The root is kept in mRootView because the share sheet is later shown on it.
        mRootView = LayoutInflater.from(this).inflate(R.layout.common_listview_layout,null);
        setContentView(mRootView);

        // The row menu popup is inflated once here and reused; MATCH_PARENT width lets it span the
        // screen under the title bar.
        contentView = LayoutInflater.from(this).inflate(R.layout.file_item_pop,null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // Both presenters are created with a null second argument and are needed before the first
        // initList call.
        mBIMPresenter = new BIMPresenter(this, null);
        mModel3DPresenter = new Model3DPresenter(this, null);
        mFileModelHelper = new FileModelHelper(this);
        mFileAnalysisHelper = new FileAnalysisHelper(this);
        mShareHelper = new ShareHelper(this);
        Intent intent = getIntent();
        // The category id must be read here, before any list request uses it.
        mSortId = intent.getStringExtra("Id");
    }

    @Override
    protected void bindViewId() {
        // Binding has to happen before any of the @BindView fields are touched, including the
        // title and right button just below.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        commonTxtTitle.setText(intent.getStringExtra("Title"));
        commonBtnRight.setVisibility(View.VISIBLE);
        // The right button is reused from the common title bar and turned into the new-folder
        // button.
        commonBtnRight.setImageResource(R.mipmap.nav_bar_icon_add_file);
    }

    @Override
    protected void bindListener() {

        commonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Back simply closes this level; a parent folder screen stays below it on the back
                // stack.
                finish();
            }
        });

        commonBtnRight.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //新建文件夹
                View dialogInputView = LayoutInflater.from(FileSortListActivity.this).inflate(R.layout.model3d_new_view_dialog, null);
                TextView txtTitle = (TextView) dialogInputView.findViewById(R.id.model3d_new_view_dialog_txt_title);
                txtTitle.setText("新建文件夹");
                final EditText editText = (EditText) dialogInputView.findViewById(R.id.model3d_new_view_dialog_et_name);
                editText.setHint("请输入文件夹名");
                DialogHelper.customAlert(FileSortListActivity.this, "保存", "取消", dialogInputView, new DialogHelper.OnAlertConfirmClickListener() {
                    @Override
                    public void onClick(DialogHelper.OnAlertConfirmClick onClick) {
                        // The name is trimmed first, so a name of spaces only counts as empty;
                        // lengths up to 30 pass, so a 31-character name is rejected and the dialog
                        // stays open.
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            UIHelper.showToast(FileSortListActivity.this, "文件夹名不能为空");
                            return;
                        } else {
                            if (name.length() > 30) {
                                UIHelper.showToast(FileSortListActivity.this, "文件夹名长度应小于30字");
                                return;
                            } else {
                                if (onClick != null) {
                                    // The dialog is closed before the save request is sent, so a
                                    // failed save ends with only a toast and the typed name is
                                    // lost.
                                    onClick.OnClick();
                                }
                                //隐藏键盘
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                // The new folder is created inside the current category mSortId.
                                mModel3DPresenter.postSaveFolder(name, mSortId, new BaseView() {
                                    @Override
                                    public void onSuccess(BaseEntity baseEntity) {
                                        if (baseEntity != null && baseEntity.isSuccess()) {
                                            initList();
                                            // On success the list reloads and any globally
                                            // registered callback is told with code 1, so another
                                            // screen can refresh as well.
                                            if (CallbackListener.getInstance().mOnCallbackListener != null) {
                                                CallbackListener.getInstance().mOnCallbackListener.callback(1);
                                            }
                                        }
                                        // A null entity or an unsuccessful one both count as
                                        // failure here.
                                        UIHelper.showToast(FileSortListActivity.this, baseEntity != null && baseEntity.isSuccess() ? "新建文件夹成功" : "新建文件夹失败");
                                    }

                                    @Override
                                    public void onError(String e) {
                                        UIHelper.showToast(FileSortListActivity.this, "新建文件夹失败");
                                    }
                                });
                            }
                        }
                    }
                }, null);
            }
        });

        mListView.setOnItemClickListener(new OnMultiItemClickListener() {
            @Override
            public void onMultiItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter rows are raw JSONObjects, so every field is read by key with a default.
                JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
                String name = JSONUtil.get(jsonObject,"name", "");
                String fileId = JSONUtil.get(jsonObject,"id", "");
                // A missing viewModelsType defaults to "0", so such rows are treated as files, not
                // folders.
                String viewModelsType = JSONUtil.get(jsonObject,"viewModelsType", "0");


                if (viewModelsType.equals("0")) {
                    int fileType = JSONHelper.get(jsonObject,"fileType",0);
                    // fileType 0 and 1 are opened directly after their data is saved; any other
                    // value, including a missing field read as 0, goes through the analysis helper
                    // instead.
                    switch (fileType) {
                        case 0:
                        case 1:
                            //查看模型&文档详情文件
                            FileToolsHelper.saveFileData(FileSortListActivity.this, jsonObject, "file");
                            mFileModelHelper.viewModel(jsonObject);
                            break;
                         default:
                             // For these rows the model group id, not the row id, is what the
                             // analysis helper looks up.
                             String logoId = JSONUtil.get(jsonObject,"modelGroupId", "");
                             mFileAnalysisHelper.setParam(3);
                             mFileAnalysisHelper.getBIM3DModelFile(logoId);
                             break;
                    }
                } else {
                    //文件夹
                    Intent intent = new Intent(FileSortListActivity.this, FileSortListActivity.class);
                    intent.putExtra("Id", fileId);
                    intent.putExtra("Title", name);
                    startActivity(intent);
                }
                //如果有Addition字段的就执行该操作
                String str_addition = JSONHelper.get(jsonObject, "addition", "");
                if (!TextUtils.isEmpty(str_addition)) {
                    JSONObject addition = JSONHelper.getStringToJson(str_addition);
                    int IsRead = JSONHelper.get(addition, "IsRead", 0);
                    // An unread row (IsRead 1) is flipped to 0 and written back with no callback,
                    // so the local JSON row changes even if the update fails.
                    if (IsRead == 1) {
                        JSONHelper.updateObject(addition, "IsRead", 0);
                        mModel3DPresenter.putSpdvModel(fileId, addition.toString(), null);
                    }
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so a long press does not also fire the
                // item click.
                return true;
            }
        });


        //分享监听
        mShareHelper.setOnShareListener(new ShareHelper.OnShareListener() {
            @Override
            public void onShareStart() {
                // The file type sent to the server is "0" for files and "2" for folders, taken
                // from mIsFile set by the last share click.
                String shareFileType = mIsFile?"0":"2";
                //创建分享链接及二维码
                mModel3DPresenter.postModelFileShare(mFileId,//分享的文件id
                        mShareHelper.isWaterMark(),
                        mShareHelper.getWaterMarkId(),
                        mShareHelper.getShareType(),
                        mShareHelper.getVisitCode(),//分享密码
                        shareFileType,//分享的文件类型
                        "",
                        mShareHelper.isDownload(),//是否允许下载
                        mShareHelper.isInformation(),
                        mShareHelper.getLinkUserIds(),//授权人id集合
                        //分享数据加载完成回调
                        new IOAuthCallBack() {
                            @Override
                            public void onSuccess(String object) {
                                // The response is parsed as a ShareModelFileEntity; only on
                                // success does the share go ahead with the returned link.
                                ShareModelFileEntity entity = new Gson().fromJson(object,ShareModelFileEntity.class);
                                if(entity.isSuccess()){
                                    // The share title is mName, saved when the share entry was
                                    // tapped, and the link is the server's share URL.
                                    mShareHelper.setShareParameter("",
                                            mName,
                                            mShareHelper.getRemark(),
                                            entity.getData().getShareModelUrl());
                                    mShareHelper.doShareAction();
                                }else {
                                    UIHelper.showToast(FileSortListActivity.this,"获取分享数据失败");
                                }
                                // The loading dialog opened in onStart is hidden on both the
                                // success and the failure branch.
                                UIHelper.hideOnLoadingDialog();
                            }
                            @Override
                            public void onStart() {
                                UIHelper.showOnLoadingDialog(FileSortListActivity.this);
                            }

                            @Override
                            public void onFailue(String err) {
                                UIHelper.showToast(FileSortListActivity.this,"获取分享数据失败");
                                UIHelper.hideOnLoadingDialog();
                            }
                        });
            }
            @Override
            public void onShareCompleted() {

            }
        });

    }

    //长按弹窗
    private void showPopupWindows(AdapterView<?> parent, View view, int position) {

        // Builds a fresh popup for the pressed row with info or rename, delete, cache and share
        // entries, each reading the row's JSON captured here.
        final JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
        String type = JSONUtil.get(jsonObject,"type", "");
        //文件id
        final String fileId = JSONUtil.get(jsonObject,"id", "");
        final String name = JSONUtil.get(jsonObject,"name", "");
        View popupView = LayoutInflater.from(FileSortListActivity.this).inflate(R.layout.popup_window_list_layout,null);

        // This local popup shadows the mPopupWindow field, so every dismiss inside this method
        // closes this popup and not the shared one.
        final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        final String viewModelsType = JSONUtil.get(jsonObject,"viewModelsType", "0");

        TextView txt_info = (TextView) popupView.findViewById(R.id.popup_list_txt_info);

        //文件信息
        if (viewModelsType.equals("0")) {
            txt_info.setText("信息");
            txt_info.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The popup is dismissed before navigating so it does not stay over the next
                    // screen.
                    mPopupWindow.dismiss();

                    String type = JSONUtil.get(jsonObject,"type", "");
                    //文档类型直接打开详情
                    if (ModelHelper.isSupportDocumentType(type)) {
                        FileToolsHelper.saveFileData(FileSortListActivity.this, jsonObject, "file");
                        Intent intent = new Intent(FileSortListActivity.this, FileDetailActivity.class);
                        intent.putExtra("Id", fileId);
                        startActivity(intent);
                        return;
                    }
                    String name = JSONUtil.get(jsonObject,"name", "");
                    final String logoId = JSONUtil.get(jsonObject,"modelGroupId", "");
                    //模型文件先检查转换进度
                    mFileAnalysisHelper.convertProcess(logoId, name, false,
                            new FileModelHelper.OnFileModelListener() {
                                @Override
                                public void onSuccess() {
                                FileToolsHelper.saveFileData(FileSortListActivity.this, jsonObject, "file");
                                Intent intent = new Intent(FileSortListActivity.this, FileDetailActivity.class);
                                intent.putExtra("Id", (String) JSONUtil.get(jsonObject,"id", ""));
                                startActivity(intent);
                            }

                                @Override
                                public void onFailue() {

                            }
                        });
                }
            });
        } else {//文件夹-文件夹重命名
            txt_info.setText("重命名");
            txt_info.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    //重命名
                    View dialogInputView = LayoutInflater.from(FileSortListActivity.this).inflate(R.layout.model3d_new_view_dialog, null);
                    TextView txtTitle = (TextView) dialogInputView.findViewById(R.id.model3d_new_view_dialog_txt_title);
                    txtTitle.setText("重命名");
                    final EditText editText = (EditText) dialogInputView.findViewById(R.id.model3d_new_view_dialog_et_name);
                    // The current name is prefilled so the user edits it rather than retyping it.
                    editText.setText(name);
                    DialogHelper.customAlert(FileSortListActivity.this, "保存", "取消", dialogInputView, new DialogHelper.OnAlertConfirmClickListener() {
                        @Override
                        public void onClick(DialogHelper.OnAlertConfirmClick onClick) {
                            String newName = editText.getText().toString().trim();
                            // Only an empty name is rejected on this path; there is no length
                            // limit here.
                            if (TextUtils.isEmpty(newName)) {
                                UIHelper.showToast(FileSortListActivity.this, "文件夹名不能为空");
                                return;
                            }
                            // The rename request carries both the row id and the current category
                            // id.
                            mModel3DPresenter.updateFileName(fileId, mSortId, newName, new IOAuthCallBack() {
                                @Override
                                public void onStart() {
                                    UIHelper.showOnLoadingDialog(FileSortListActivity.this, "正在操作中...");
                                }

                                @Override
                                public void onSuccess(String object) {
                                    UIHelper.hideOnLoadingDialog();
                                    BaseEntity baseEntity = new Gson().fromJson(object, BaseEntity.class);
                                    if (baseEntity.isSuccess()) {
                                        // The dialog is closed only after a successful rename, so
                                        // on failure it stays open for another try.
                                        if (onClick != null) {
                                            onClick.OnClick();
                                        }
                                        initList();
                                    } else {
                                        UIHelper.showToast(FileSortListActivity.this, "重命名失败");
                                    }
                                }

                                @Override
                                public void onFailue(String err) {
                                    UIHelper.hideOnLoadingDialog();
                                    UIHelper.showToast(FileSortListActivity.this, "重命名失败");
                                }
                            });
                        }
                    }, null);
                    // The popup closes right after the rename dialog opens; the dialog lives on
                    // its own.
                    mPopupWindow.dismiss();
                }
            });
        }

        TextView txt_deleted = (TextView) popupView.findViewById(R.id.popup_list_txt_deleted);
        //判断是该用户的文件/文件夹才可以执行删除操作
        String createdUserId = JSONUtil.get(jsonObject,"createdUserId", "");
        // The delete entry is offered only when the stored user id equals the row's createdUserId.
        if (getUserId_2().equals(createdUserId)) {
            txt_deleted.setVisibility(View.VISIBLE);
            txt_deleted.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    View dialogInputView_2 = LayoutInflater.from(FileSortListActivity.this).inflate(R.layout.logout_dialog_tips, null);
                    TextView txtTitle_2 = (TextView) dialogInputView_2.findViewById(R.id.logout_txt_title);
                    txtTitle_2.setVisibility(View.VISIBLE);
                    TextView txtText_2 = (TextView) dialogInputView_2.findViewById(R.id.logout_txt_text);
                    //选择文件删除
                    if (viewModelsType.equals("0")) {
                        txtTitle_2.setText("确定删除" + name + "？");
                        txtText_2.setText("删除后相关分享链接及二维码将全部失效。");
                        // Files are deleted through the model helper with a loading dialog, and
                        // the list reloads on success.
                        DialogHelper.customAlert(FileSortListActivity.this, "确定", "取消", dialogInputView_2, new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                final String fileId = JSONUtil.get(jsonObject,"id", "");
                                mFileModelHelper.deleteModelFile(fileId, new IOAuthCallBack() {
                                    @Override
                                    public void onStart() {
                                        UIHelper.showOnLoadingDialog(FileSortListActivity.this, "正在操作中...");
                                    }

                                    @Override
                                    public void onSuccess(String object) {
                                        UIHelper.hideOnLoadingDialog();
                                        BaseEntity baseEntity = new Gson().fromJson(object, BaseEntity.class);
                                        if (baseEntity.isSuccess()) {
                                            //删除成功刷列表
                                            initList();
                                        } else {
                                            UIHelper.showToast(FileSortListActivity.this, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onFailue(String err) {
                                        UIHelper.hideOnLoadingDialog();
                                        UIHelper.showToast(FileSortListActivity.this, "删除失败");
                                    }
                                });
                            }
                        }, null);
                    } else {//选择文件夹删除
                        txtTitle_2.setText("确认要删除该分类吗？");
                        txtText_2.setText("删除该分类后，里面的内容可在未分类查看。");
                        // Folders are deleted as categories through deleteSort by their row id;
                        // this path shows no loading dialog.
                        DialogHelper.customAlert(FileSortListActivity.this, "确定", "取消", dialogInputView_2, new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                //删除文件夹
                                String sortId = JSONUtil.get(jsonObject,"id", "");
                                mModel3DPresenter.deleteSort(sortId, new IOAuthCallBack() {
                                    @Override
                                    public void onSuccess(String object) {
                                        BaseEntity baseEntity = new Gson().fromJson(object, BaseEntity.class);
                                        if (baseEntity.isSuccess()) {
                                            initList();
                                            UIHelper.showToast(FileSortListActivity.this, "删除成功");
                                        } else {
                                            UIHelper.showToast(FileSortListActivity.this, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFailue(String err) {
                                        UIHelper.showToast(FileSortListActivity.this, "删除失败");
                                    }
                                });
                            }
                        }, null);
                    }

                    // Dismissed as soon as a confirmation dialog is up, whichever branch ran.
                    mPopupWindow.dismiss();
                }
            });
        } else {
            // With delete hidden, its divider is hidden too so no stray line remains.
            popupView.findViewById(R.id.popup_list_v_line).setVisibility(View.GONE);
            txt_deleted.setVisibility(View.GONE);
        }

        TextView txt_cache = (TextView) popupView.findViewById(R.id.popup_list_txt_cache);
        //文件离线缓存
        final String finalName = name;
        if (viewModelsType.equals("0")) {
            txt_cache.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mPopupWindow.dismiss();
                    // A folder named by the row id under the offline file directory means the row
                    // is already cached, so nothing is downloaded.
                    if (unlineFileDownload(fileId)) {//存在
                        UIHelper.showToast(FileSortListActivity.this,"该文件已缓存过，请在离线查看");
                        return;
                    }
                    String logoId = JSONUtil.get(jsonObject,"modelGroupId", "");

                    // The model group id is resolved to model file entries first; the first item's
                    // id is then used to ask for the zip path.
                    mBIMPresenter.getBIM3DModelFile(logoId, new IOAuthCallBack() {
                        @Override
                        public void onStart() {
                            UIHelper.showOnLoadingDialog(FileSortListActivity.this, "正在缓存文件...");
                        }

                        @Override
                        public void onSuccess(String json) {
                            final BIM3DModelFileEntity bim3DModelFileEntity = new Gson().fromJson(json, BIM3DModelFileEntity.class);
                            if (bim3DModelFileEntity != null && bim3DModelFileEntity.isSuccess()) {
                                // Only the first model file of the group is cached.
                                String fileId = bim3DModelFileEntity.getItems().get(0).getId();
                                //获取压缩包路径
                                mModel3DPresenter.getZipPath(fileId, logoId,new BaseView(){
                                    @Override
                                    public void onSuccess(BaseEntity baseEntity) {
                                        if (baseEntity != null && baseEntity.isSuccess()) {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(FileSortListActivity.this, "正在后台进行离线缓存，请不要关闭app");
                                            //下载下来
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Sent from the worker thread so the loading dialog
                                                    // is shown again through the main-thread handler.
                                                    mHandler.sendEmptyMessage(0);
                                                    //开始下载文件到文档目录
                                                    final ZipEntity zipEntity = (ZipEntity) baseEntity;
                                                    final String fileId = JSONUtil.get(jsonObject,"id", "");
                                                    // For a row id "a1" the zip goes to
                                                    // <abs>/<fileFolder>/file/a1.zip and is unpacked
                                                    // into <abs>/<fileFolder>/file/a1, the folder
                                                    // unlineFileDownload looks for.
                                                    final String remotePath = BaseApplication.getInstance().getAbsolutePath() + "/" + BaseApplication.getInstance().getFileFolder() + "/file";
                                                    final String localPath = fileId + ".zip";
                                                    //手动拼接路径
                                                    String downLoadUrl = Constant.BaseUrlConstant.getFileUrl + zipEntity.getItem() + "?" + FileToolsHelper.validate();
                                                    DownLoadHelper.downLoad(FileSortListActivity.this, downLoadUrl, remotePath + "/" + localPath, new DownLoadHelper.OnDownloadListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            try {
                                                                //解压
                                                                ZipHelper.unZipFolder(remotePath + "/" + localPath, remotePath + "/" + fileId);
                                                                //删除文件
                                                                File file = new File(remotePath + "/" + localPath);
                                                                if (file.exists()) {
                                                                    file.delete();
                                                                }
                                                                // The offline record is saved only after the files
                                                                // are in place, keyed by the row id.
                                                                FileToolsHelper.saveUnlineFileData(FileSortListActivity.this, jsonObject, fileId);
                                                                mHandler.sendEmptyMessage(1);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                                                                mHandler.sendEmptyMessage(2);
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                        } else {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        UIHelper.hideOnLoadingDialog();
                                        UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                                    }
                                });

                            } else {
                                UIHelper.hideOnLoadingDialog();
                                UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                            }
                        }

                        @Override
                        public void onFailue(String msg) {
                            UIHelper.hideOnLoadingDialog();
                            UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                        }
                    });
                }
            });
        } else {
            popupView.findViewById(R.id.popup_list_v_line2).setVisibility(View.GONE);
            txt_cache.setVisibility(View.GONE);
        }

        //文档类型的不进行缓存操作
        if (ModelHelper.isSupportDocumentType(type)) {
            popupView.findViewById(R.id.popup_list_v_line2).setVisibility(View.GONE);
            txt_cache.setVisibility(View.GONE);
        }

        //分享
        TextView txt_share = (TextView) popupView.findViewById(R.id.popup_list_txt_share);
        txt_share.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String Json = JSONHelper.get(jsonObject,"addition","");
                JSONObject addition = JSONHelper.getStringToJson(Json);
                //是否允许下载
                int Download = JSONHelper.get(addition,"Download",0);
                // Download permission comes from the row's "addition" JSON; a missing or zero
                // "Download" disables downloads in the share sheet.
                mShareHelper.setEnabledDownload(Download != 0 ? true : false);
                mFileId = fileId;
                mName = finalName;
                mShareHelper.showSharePopupWindow(mRootView);
                // mIsFile is set right after the share sheet is shown, so it is in place before
                // onShareStart can read it.
                mIsFile = viewModelsType.equals("0") ? true:false;
                if (mIsFile) {
                    mShareHelper.showWaterMark();
                    mShareHelper.showPrivateShare();
                }else {
                    mShareHelper.hideWaterMark();
                    mShareHelper.hidePrivateShare();
                }
                mPopupWindow.dismiss();
            }
        });

        // Measuring with 0,0 (unspecified) gives the popup's natural size before it is shown.
        popupView.measure(0,0);
        // Centres the popup on the row: for a 1080 px row and a 300 px popup, offsetX = 540 - 150
        // = 390.
        int offsetX = (view.getWidth() / 2) - (popupView.getMeasuredWidth() / 2);
        // Rows near the top (y under 120) get the popup below them; for a 200 px row the y offset
        // is -50, overlapping its lower quarter.
        if (view.getY() < 120) {//展示在下
            mPopupWindow.showAsDropDown(view,offsetX,(int)(-view.getHeight() * .25));
        } else {//展示在上
            // Otherwise the popup sits above: with a 200 px row and a 240 px popup the y offset is
            // -150 - 240 = -390.
            mPopupWindow.showAsDropDown(view,offsetX,(int) (-view.getHeight() * 0.75) - popupView.getMeasuredHeight());
        }
    }

    private String getUserId_2() {
        // Reads the logged-in user saved in shared preferences; with no stored user or item the id
        // is an empty string.
        UserInfoEntity userInfoEntity = (UserInfoEntity) SharedPrefHelper.getObject(FileSortListActivity.this,"UserInfoEntity",UserInfoEntity.class);
        if (userInfoEntity != null && userInfoEntity.getItem() != null) {
            return userInfoEntity.getItem().getUserId();
        }
        return "";
    }

    /**
     * 判断该模型是否进行过离线缓存
     * @param filedId 文件id
     */
    private boolean unlineFileDownload(String filedId) {
        // Must match the directory the cache download unzips into, or cached rows would never be
        // found.
        final String remotePath = BaseApplication.getInstance().getAbsolutePath() + "/" + BaseApplication.getInstance().getFileFolder() + "/file";
        File dir = new File(remotePath);
        // No offline directory yet means nothing has been cached, so the answer is false without
        // listing files.
        if (!dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        boolean exist = false;
        // A file counts as cached when a folder named exactly by the id exists. Extracted folders are
        // named by the row id, so they match.
        for (File file : files) {
            String fileName = file.getName();
            // A plain file with the same name does not count; only a directory does.
            if (fileName.equals(filedId) && file.isDirectory()) {
                exist = true;
                break;
            }
        }
        return exist;
    }


    @Override
    public void onClick(View view, JSONObject jsonObject) {
        // Refills the shared popup for the tapped row and shows it under the title bar; every
        // entry's listener captures this row's JSON, id, name and type.
        String type = JSONUtil.get(jsonObject,"type", "");
        //文件id
        final String fileId = JSONUtil.get(jsonObject,"id", "");
        final String name = JSONUtil.get(jsonObject,"name", "");
        final String viewModelsType = JSONUtil.get(jsonObject,"viewModelsType", "0");

        // Views come from the reused contentView, so each entry's text, visibility and listener
        // must be set again here for every row.
        TextView txt_info = (TextView) contentView.findViewById(R.id.file_item_pop_txt_info);
        //文件信息
        if (viewModelsType.equals("0")) {
            txt_info.setText("文件信息");
            txt_info.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The shared popup is dismissed before the detail screen or the conversion
                    // check starts.
                    mPopupWindow.dismiss();

                    String type = JSONUtil.get(jsonObject,"type", "");
                    //文档类型直接打开详情
                    if (ModelHelper.isSupportDocumentType(type)) {
                        FileToolsHelper.saveFileData(FileSortListActivity.this, jsonObject, "file");
                        Intent intent = new Intent(FileSortListActivity.this, FileDetailActivity.class);
                        intent.putExtra("Id", fileId);
                        startActivity(intent);
                        return;
                    }
                    String name = JSONUtil.get(jsonObject,"name", "");
                    final String logoId = JSONUtil.get(jsonObject,"modelGroupId", "");
                    //模型文件先检查转换进度
                    mFileAnalysisHelper.convertProcess(logoId, name, false,
                            new FileModelHelper.OnFileModelListener() {
                                @Override
                                public void onSuccess() {
                                    FileToolsHelper.saveFileData(FileSortListActivity.this, jsonObject, "file");
                                    Intent intent = new Intent(FileSortListActivity.this, FileDetailActivity.class);
                                    intent.putExtra("Id", (String) JSONUtil.get(jsonObject,"id", ""));
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailue() {

                                }
                            });
                }
            });
        } else {//文件夹-文件夹重命名
            txt_info.setText("重命名");
            txt_info.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    //重命名
                    View dialogInputView = LayoutInflater.from(FileSortListActivity.this).inflate(R.layout.model3d_new_view_dialog, null);
                    TextView txtTitle = (TextView) dialogInputView.findViewById(R.id.model3d_new_view_dialog_txt_title);
                    txtTitle.setText("重命名");
                    final EditText editText = (EditText) dialogInputView.findViewById(R.id.model3d_new_view_dialog_et_name);
                    // The current name is prefilled as the starting text.
                    editText.setText(name);
                    DialogHelper.customAlert(FileSortListActivity.this, "保存", "取消", dialogInputView, new DialogHelper.OnAlertConfirmClickListener() {
                        @Override
                        public void onClick(DialogHelper.OnAlertConfirmClick onClick) {
                            String newName = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(newName)) {
                                UIHelper.showToast(FileSortListActivity.this, "文件夹名不能为空");
                                return;
                            } else if (newName.length() > 30) {
                                UIHelper.showToast(FileSortListActivity.this, "文件夹名长度应小于30字");
                                return;
                            }
                            mModel3DPresenter.updateFileName(fileId, mSortId, newName, new IOAuthCallBack() {
                                @Override
                                public void onStart() {
                                    UIHelper.showOnLoadingDialog(FileSortListActivity.this, "正在操作中...");
                                }

                                @Override
                                public void onSuccess(String object) {
                                    UIHelper.hideOnLoadingDialog();
                                    BaseEntity baseEntity = new Gson().fromJson(object, BaseEntity.class);
                                    if (baseEntity.isSuccess()) {
                                        // The dialog is closed only after a successful rename, so
                                        // a failure leaves it open with the typed name.
                                        if (onClick != null) {
                                            onClick.OnClick();
                                        }
                                        initList();
                                    } else {
                                        UIHelper.showToast(FileSortListActivity.this, "重命名失败");
                                    }
                                }

                                @Override
                                public void onFailue(String err) {
                                    UIHelper.hideOnLoadingDialog();
                                    UIHelper.showToast(FileSortListActivity.this, "重命名失败");
                                }
                            });
                        }
                    }, null);
                    // The popup closes right after the rename dialog opens.
                    mPopupWindow.dismiss();
                }
            });
        }

        TextView txt_deleted = (TextView) contentView.findViewById(R.id.file_item_pop_txt_deleted);
        //判断是该用户的文件/文件夹才可以执行删除操作
        String createdUserId = JSONUtil.get(jsonObject,"createdUserId", "");
        // Delete shows only when the stored user id equals the row's createdUserId; otherwise the
        // entry is hidden.
        if (getUserId_2().equals(createdUserId)) {
            txt_deleted.setVisibility(View.VISIBLE);
            txt_deleted.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    View dialogInputView_2 = LayoutInflater.from(FileSortListActivity.this).inflate(R.layout.logout_dialog_tips, null);
                    TextView txtTitle_2 = (TextView) dialogInputView_2.findViewById(R.id.logout_txt_title);
                    txtTitle_2.setVisibility(View.VISIBLE);
                    TextView txtText_2 = (TextView) dialogInputView_2.findViewById(R.id.logout_txt_text);
                    //选择文件删除
                    if (viewModelsType.equals("0")) {
                        txtTitle_2.setText("确定删除" + name + "？");
                        txtText_2.setText("删除后相关分享链接及二维码将全部失效。");
                        DialogHelper.customAlert(FileSortListActivity.this, "确定", "取消", dialogInputView_2, new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                final String fileId = JSONUtil.get(jsonObject,"id", "");
                                mFileModelHelper.deleteModelFile(fileId, new IOAuthCallBack() {
                                    @Override
                                    public void onStart() {
                                        UIHelper.showOnLoadingDialog(FileSortListActivity.this, "正在操作中...");
                                    }

                                    @Override
                                    public void onSuccess(String object) {
                                        UIHelper.hideOnLoadingDialog();
                                        BaseEntity baseEntity = new Gson().fromJson(object, BaseEntity.class);
                                        if (baseEntity.isSuccess()) {
                                            //删除成功刷列表
                                            initList();
                                        } else {
                                            UIHelper.showToast(FileSortListActivity.this, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onFailue(String err) {
                                        UIHelper.hideOnLoadingDialog();
                                        UIHelper.showToast(FileSortListActivity.this, "删除失败");
                                    }
                                });
                            }
                        }, null);
                    } else {//选择文件夹删除
                        txtTitle_2.setText("确认要删除该分类吗？");
                        // Folder deletion goes through deleteSort with the row id, and the list
                        // reloads only on success.
                        txtText_2.setText("删除文件夹时下边文件夹及文件都全部删除");
                        DialogHelper.customAlert(FileSortListActivity.this, "确定", "取消", dialogInputView_2, new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                //删除文件夹
                                String sortId = JSONUtil.get(jsonObject,"id", "");
                                mModel3DPresenter.deleteSort(sortId, new IOAuthCallBack() {
                                    @Override
                                    public void onSuccess(String object) {
                                        BaseEntity baseEntity = new Gson().fromJson(object, BaseEntity.class);
                                        if (baseEntity.isSuccess()) {
                                            initList();
                                            UIHelper.showToast(FileSortListActivity.this, "删除成功");
                                        } else {
                                            UIHelper.showToast(FileSortListActivity.this, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFailue(String err) {
                                        UIHelper.showToast(FileSortListActivity.this, "删除失败");
                                    }
                                });
                            }
                        }, null);
                    }

                    // Dismissed as soon as the confirmation dialog is shown.
                    mPopupWindow.dismiss();
                }
            });
        } else {
            txt_deleted.setVisibility(View.GONE);
        }

        TextView txt_cache = (TextView) contentView.findViewById(R.id.file_item_pop_txt_unline_cache);
        //文件离线缓存
        final String finalName = name;
        if (viewModelsType.equals("0")) {
            // Visibility is set both ways on every call because contentView may still hold the
            // state from a folder row.
            contentView.findViewById(R.id.file_item_pop_v_line3).setVisibility(View.VISIBLE);;
            txt_cache.setVisibility(View.VISIBLE);
            txt_cache.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mPopupWindow.dismiss();
                    // For an already cached row the offline record is saved again and success is
                    // reported, with no download.
                    if (unlineFileDownload(fileId)) {//存在
                        try {
                            final String fileId = JSONUtil.get(jsonObject,"id", "");
                            FileToolsHelper.saveUnlineFileData(FileSortListActivity.this, jsonObject, fileId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UIHelper.showToast(FileSortListActivity.this,"文件缓存成功，请在 \"离线\" 查看");
                        return;
                    }
                    String logoId = JSONUtil.get(jsonObject,"modelGroupId", "");

                    // Unlike the long-press path, this request shows no loading dialog while the
                    // model file is fetched.
                    mBIMPresenter.getBIM3DModelFile(logoId, new IOAuthCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            final BIM3DModelFileEntity bim3DModelFileEntity = new Gson().fromJson(json, BIM3DModelFileEntity.class);
                            if (bim3DModelFileEntity != null && bim3DModelFileEntity.isSuccess()) {
                                // Only the first model file of the group is cached; its id is used
                                // to ask for the zip path.
                                String fileId = bim3DModelFileEntity.getItems().get(0).getId();
                                //获取压缩包路径
                                mModel3DPresenter.getZipPath(fileId, logoId,new BaseView(){
                                    @Override
                                    public void onSuccess(BaseEntity baseEntity) {
                                        if (baseEntity != null && baseEntity.isSuccess()) {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(FileSortListActivity.this, "正在后台进行离线缓存，请不要关闭app");
                                            //下载下来
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //开始下载文件到文档目录
                                                    final ZipEntity zipEntity = (ZipEntity) baseEntity;
                                                    final String fileId = JSONUtil.get(jsonObject,"id", "");
                                                    final String remotePath = BaseApplication.getInstance().getAbsolutePath() + "/" + BaseApplication.getInstance().getFileFolder() + "/file";
                                                    // The zip and its unpacked folder are named by the
                                                    // row id, e.g. ".../file/a1.zip" unpacked into
                                                    // ".../file/a1", matching unlineFileDownload.
                                                    final String localPath = fileId + ".zip";
                                                    //手动拼接路径
                                                    String downLoadUrl = Constant.BaseUrlConstant.getFileUrl + zipEntity.getItem() + "?" + FileToolsHelper.validate();
                                                    DownLoadHelper.downLoad(FileSortListActivity.this, downLoadUrl, remotePath + "/" + localPath, new DownLoadHelper.OnDownloadListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            try {
                                                                //解压
                                                                ZipHelper.unZipFolder(remotePath + "/" + localPath, remotePath + "/" + fileId);
                                                                //删除文件
                                                                File file = new File(remotePath + "/" + localPath);
                                                                if (file.exists()) {
                                                                    file.delete();
                                                                }
                                                                FileToolsHelper.saveUnlineFileData(FileSortListActivity.this, jsonObject, fileId);
                                                                // Success is reported through mHandler so the dialog
                                                                // and toast run on the main thread.
                                                                mHandler.sendEmptyMessage(1);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                                                                mHandler.sendEmptyMessage(2);
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                        } else {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        UIHelper.hideOnLoadingDialog();
                                        UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                                    }
                                });

                            } else {
                                UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailue(String msg) {
                            UIHelper.showToast(FileSortListActivity.this, "离线缓存失败");
                        }
                    });
                }
            });
        } else {
            contentView.findViewById(R.id.file_item_pop_v_line3).setVisibility(View.GONE);;
            txt_cache.setVisibility(View.GONE);
        }

        //文档类型的不进行缓存操作
        if (ModelHelper.isSupportDocumentType(type)) {
            contentView.findViewById(R.id.file_item_pop_v_line3).setVisibility(View.GONE);;
            txt_cache.setVisibility(View.GONE);
        }

        //分享
        TextView txt_share = (TextView) contentView.findViewById(R.id.file_item_pop_txt_share);
        txt_share.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The download flag is read from the row's "addition" JSON string; zero or missing
                // means downloads are disabled in the share sheet.
                String Json = JSONHelper.get(jsonObject,"addition","");
                JSONObject addition = JSONHelper.getStringToJson(Json);
                //是否允许下载
                int Download = JSONHelper.get(addition,"Download",0);
                mShareHelper.setEnabledDownload(Download != 0 ? true : false);
                mFileId = fileId;
                mName = finalName;
                mShareHelper.showSharePopupWindow(mRootView);
                // mIsFile, mFileId and mName are all set here before the user can start the share,
                // since onShareStart reads them.
                mIsFile = viewModelsType.equals("0") ? true:false;
                if (mIsFile) {
                    mShareHelper.showWaterMark();
                    mShareHelper.showPrivateShare();
                }else {
                    mShareHelper.hideWaterMark();
                    mShareHelper.hidePrivateShare();
                }
                mPopupWindow.dismiss();
            }
        });

        //移动
        TextView txt_move = (TextView) contentView.findViewById(R.id.file_item_pop_txt_move);
        // Opens the move screen for this row, passing the current category as QuerySortId and
        // empty parent and target ids.
        txt_move.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPopupWindow.dismiss();
                //移动到文件目录
                Intent intent = new Intent(FileSortListActivity.this, FileMoveListActivity.class);
                intent.putExtra("Id", fileId);
                intent.putExtra("ParentId","");
                intent.putExtra("SortId","");
                intent.putExtra("QuerySortId",mSortId);
                intent.putExtra("Title", name);
                intent.putExtra("ParentTitle","");
                // Any viewModelsType other than "0" is passed as a folder.
                intent.putExtra("IsFolder","0".equals(viewModelsType)?false:true);//文件夹
                intent.putExtra("IsHasSort",true);//是否存在分类
                startActivity(intent);
            }
        });

        // The full-width root of the popup closes it on tap, so tapping the area around the
        // entries dismisses the menu.
        RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.file_item_pop_rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

        // Anchored under the title bar divider line, so the menu position does not depend on which
        // row was tapped.
        mPopupWindow.showAsDropDown(commonVLine,0,0,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 shows the caching dialog, 1 hides it and reports success, 2 hides
            // it and reports failure; other codes are ignored.
            switch (msg.what) {
                case 0:
                    UIHelper.showOnLoadingDialog(FileSortListActivity.this,"正在缓存文件...");
                    break;
                case 1:
                    UIHelper.hideOnLoadingDialog();
                    UIHelper.showToast(FileSortListActivity.this,"文件缓存成功");
                    break;
                case 2:
                    UIHelper.hideOnLoadingDialog();
                    UIHelper.showToast(FileSortListActivity.this,"离线缓存失败");
                    break;
            }
        }
    };
}
