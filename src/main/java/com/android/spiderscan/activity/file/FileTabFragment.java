/*
 * Fragment that shows one tab of a file list, with its mode taken from the "Status" argument: "0"
 * reads a list saved locally for the current user, while "1" and "2" fetch lists from the server
 * through Model3DPresenter. Rows pass through FilterHelper before they reach FileListAdapter. A
 * row tap opens a viewer, a folder screen or, in mode "2", a web view built from the link id and
 * token. The adapter's per-row button calls onClick, which rebinds one shared popup to that row
 * for share, info or rename, offline cache, delete and move. Choosing share stores mFileId, mName
 * and mIsFile for onShareStart to read later, and offline caching downloads and unzips on a worker
 * thread that reports back through mHandler.
 */
package com.android.spiderscan.activity.file;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.FileListAdapter;
import com.android.spiderscan.activity.helper.FileAnalysisHelper;
import com.android.spiderscan.activity.helper.FileModelHelper;
import com.android.spiderscan.activity.helper.FileToolsHelper;
import com.android.spiderscan.activity.helper.FilterHelper;
import com.android.spiderscan.activity.helper.ModelHelper;
import com.android.spiderscan.activity.helper.ShareHelper;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.activity.model.Model3DWebViewActivity;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.base.BaseListViewFragment;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.DownLoadHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.helper.ZipHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.listener.OnMultiItemClickListener;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.common.utils.HtmlTagHandler;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件tab Page
 */
public class FileTabFragment extends BaseListViewFragment implements FileListAdapter.OnFileClickListener {
    /**
     * Mode for the whole tab, overwritten from the arguments in bindLayoutId and compared against
     * "0", "1" and "2" in almost every branch below. A value outside those three makes initList
     * match no case, so nothing loads.
     */
    private String mStatus = "0";   // 0 个人文件  1 分享文件  2外链
    /**
     * Login token read from shared preferences in bindViewId; it is only appended to the link URL
     * built when a row is tapped in mode "2".
     */
    private String mToken;
    private FileListAdapter mFileListAdapter;
    private FileModelHelper mFileModelHelper;    // 文件模块助手
    private FileAnalysisHelper mFileAnalysisHelper;    // Bim解析助手：转换BIM模型文件

    private FilterHelper mFilterHelper;  // 文件过滤助手
    /**
     * Created in bindLayoutId. The listener set in bindListener turns the choices made in its
     * share popup into a postModelFileShare request.
     */
    public ShareHelper mShareHelper;  // 文件分享助手类
    private Model3DPresenter mModel3DPresenter;
    /**
     * Row chosen for sharing. The share menu items copy id, name and the file-or-folder flag here
     * before opening the share popup, and onShareStart reads all three, so each new share choice
     * overwrites the previous one.
     */
    private String mFileId;
    private String mName;
    private boolean mIsFile;

    private View mFileTabViewLine;
    /**
     * Built once in bindViewId with its content view and reused for every row. onClick resets the
     * listeners and visibility of its children on each call, so the menu always acts on the row
     * that was just tapped.
     */
    private PopupWindow mPopupWindow;

    private View contentView;

    /**
     * False until the first onResume. That first resume only sets it, so the list is not loaded a
     * second time then, and every later resume calls initList to reload the tab.
     */
    private boolean mIsResumeFirstInto;

    private BIMPresenter mBIMPresenter;

    /**
     * Kept so that onDestroy can check, by identity, whether the shared CallbackListener slot
     * still holds this fragment's listener before clearing it.
     */
    private CallbackListener.OnCallbackListener mCallbackListener;

    /**
     * Stores the mode under the "Status" key, which bindLayoutId reads back. For example,
     * newInstance("2") gives a tab that lists external links.
     */
    public static FileTabFragment newInstance(String status) {
        FileTabFragment mFileTabFragment = new FileTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Status", status);
        mFileTabFragment.setArguments(bundle);
        return mFileTabFragment;
    }

    @Override
    protected int bindLayoutId() {
        // The presenters and helpers are created here, along with reading the mode, because
        // bindListener, initList and the click handlers all use them. Each one receives the host
        // activity as its context.
        mModel3DPresenter = new Model3DPresenter(getActivity(), null);
        mFileModelHelper = new FileModelHelper(getActivity());
        mFileAnalysisHelper = new FileAnalysisHelper(getActivity());
        mShareHelper = new ShareHelper(getActivity());
        // Without arguments the default "0" stays, so the tab behaves as the personal file list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStatus = bundle.getString("Status");
        }
        return R.layout.file_tab;
    }

    @Override
    protected void bindViewId() {
        // This divider line is the anchor for the shared row popup that onClick shows.
        mFileTabViewLine = findViewById(R.id.file_tab_view_line);

        // The popup content is inflated with no parent because it is handed straight to the
        // PopupWindow below. onClick looks up its children by id each time it runs.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.file_item_pop, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable combined with setOutsideTouchable(true) lets a touch outside the
        // popup dismiss it. Being focusable, the popup also takes key events such as back while it
        // is shown.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        mToken = (String) SharedPrefHelper.getParameter(getActivity(), "Token", "");
        // The third argument is true only in link mode. FilterHelper is given the fragment's root
        // view, and its callback, set in bindListener, receives the filtered rows.
        mFilterHelper = new FilterHelper(getActivity(), mView, mStatus.equals("2"), false);
        mBIMPresenter = new BIMPresenter(getActivity(), null);
    }

    @Override
    protected void bindListener() {
        // 回调时刷新列表
        if (mStatus.equals("1")) {
            // Only the shared-file mode registers here. The callback ignores the type it is given
            // and simply reloads the list. Assigning the singleton's field replaces whatever
            // listener was stored there before, so at most one tab receives these callbacks at a
            // time.
            mCallbackListener = new CallbackListener.OnCallbackListener() {
                @Override
                public void callback(int type) {
                    initList();
                }
            };
            CallbackListener.getInstance().mOnCallbackListener = mCallbackListener;
        }

        mListView.setOnItemClickListener(new OnMultiItemClickListener() {
            @Override
            public void onMultiItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a JSONObject. Missing keys come back as the given default, so a row
                // without "id" or "name" yields empty strings instead of failing.
                JSONObject item = (JSONObject) parent.getItemAtPosition(position);
                String itemId = JSONUtil.get(item, "id", "");
                String itemName = JSONUtil.get(item, "name", "");

                // 外链操作
                if (mStatus.equals("2")) {
                    // Link mode opens the web viewer with a URL built from the row id and the
                    // token. For example, id "abc" and token "t" give the base URL followed by
                    // mobile/view/spdv-link?linkId=abc&token=t. The early return means link rows
                    // never reach the read-state update below.
                    String modelGroupId = JSONUtil.get(item, "modelGroupId", "");
                    String url = Constant.BaseUrlConstant.getBaseUrl + "mobile/view/spdv-link?linkId=" + itemId + "&token=" + mToken;
                    Intent intent = new Intent(getActivity(), Model3DWebViewActivity.class);
                    intent.putExtra("Title", itemName);
                    intent.putExtra("Url", url);
                    intent.putExtra("ModelGroupId", modelGroupId);
                    intent.putExtra("IsLink", true);
                    startActivity(intent);
                    return;
                }

                // A row without "viewModelsType" counts as a file, because the default is "0". Any
                // value other than "0" is handled as a folder.
                String viewModelsType = JSONUtil.get(item, "viewModelsType", "0");  // 是否是分类, 0 为文件，1为分类
                if (viewModelsType.equals("0")) {   // 不是分类，直接查看文件
                    // Rows without "fileType" default to 0 and take the first branch. Types 0 and
                    // 1 are opened by FileModelHelper; type 2 and any unknown value go to the BIM
                    // analysis helper with parameter 3.
                    int fileType = JSONHelper.get(item, "fileType", 0);
                    switch (fileType) {
                        case 0:
                        case 1:
                            // The row is stored under the key "file" before viewModel runs, so
                            // anything that reads that saved object later sees this row.
                            FileToolsHelper.saveFileData(getActivity(), item, "file");  // 临时存储点击的文件对象
                            mFileModelHelper.viewModel(item);
                            break;
                        case 2:
                        default:
                            String modelGroupId = JSONUtil.get(item, "modelGroupId", "");
                            mFileAnalysisHelper.setParam(3);
                            mFileAnalysisHelper.getBIM3DModelFile(modelGroupId);
                            break;
                    }
                } else {  // 是分类，进入到分类列表界面
                    // A folder row opens FileSortListActivity, passing the row id as "Id" and its
                    // name as "Title".
                    Intent intent = new Intent(getActivity(), FileSortListActivity.class);
                    intent.putExtra("Id", itemId);
                    intent.putExtra("Title", itemName);
                    startActivity(intent);
                }

                // 修改"是否已读"字段
                String addition = JSONHelper.get(item, "addition", "");
                // The read flag sits inside "addition", a JSON string nested in the row. Only when
                // that string parses and holds IsRead 1 is a copy set to 0 and sent with
                // putSpdvModel, whose result is ignored because the callback is null. This runs
                // after the navigation above for both files and folders.
                if (!TextUtils.isEmpty(addition)) {
                    JSONObject jsonObject = JSONHelper.getStringToJson(addition);
                    int isRead = JSONHelper.get(jsonObject, "IsRead", 0);
                    if (isRead == 1) {
                        if (jsonObject != null) {
                            JSONHelper.updateObject(jsonObject, "IsRead", 0);
                            mModel3DPresenter.putSpdvModel(itemId, jsonObject.toString(), null);
                        }
                    }
                }
            }
        });

        // 长按只消费事件
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true marks the long press as consumed, so a long press on a row does
                // not also fire the item click handler above.
                return true;
            }
        });

        // 预览过滤回调
        mFilterHelper.setOnFilterCallbackListener(new FilterHelper.OnFilterCallbackListener() {
            @Override
            public void onSuccess(List<JSONObject> data) {
                // The filtered rows replace the adapter's contents. onLoadFail(true, 0) is the
                // success report here, while the pair false, 3 is used throughout this class
                // whenever there is nothing to show.
                mFileListAdapter.setList(data);
                mFileListAdapter.notifyDataSetChanged();
                onLoadFail(true, 0);
            }

            @Override
            public void onFail() {
                onLoadFail(false, 3);
            }
        });

        // 开始分享
        mShareHelper.setOnShareListener(new ShareHelper.OnShareListener() {
            @Override
            public void onShareStart() {
                // The share type sent to the server is "0" for a file row and "2" for a folder
                // row, based on mIsFile as set by the share menu item.
                String modelType = "2";
                if (mIsFile) {
                    modelType = "0";
                }
                // Every other share option is read from ShareHelper at this moment, so the request
                // reflects whatever the user last chose in the share popup.
                mModel3DPresenter.postModelFileShare(mFileId, mShareHelper.isWaterMark(), mShareHelper.getWaterMarkId(),
                        mShareHelper.getShareType(), mShareHelper.getVisitCode(), modelType, "",
                        mShareHelper.isDownload(), mShareHelper.isInformation(), mShareHelper.getLinkUserIds(),
                        new IOAuthCallBack() {
                            @Override
                            public void onStart() {
                                UIHelper.showOnLoadingDialog(getActivity());
                            }

                            @Override
                            public void onSuccess(String object) {
                                // On success, the returned share URL and the remark are passed
                                // into ShareHelper and the share action starts. On failure a toast
                                // is shown instead. In both cases the loading dialog is hidden
                                // afterwards.
                                ShareModelFileEntity entity = new Gson().fromJson(object, ShareModelFileEntity.class);
                                if (entity.isSuccess()) {
                                    mShareHelper.setShareParameter("", mName, mShareHelper.getRemark(), entity.getData().getShareModelUrl());
                                    mShareHelper.doShareAction();
                                } else {
                                    UIHelper.showToast(getActivity(), "获取分享数据失败");
                                }
                                UIHelper.hideOnLoadingDialog();
                            }

                            @Override
                            public void onFailue(String error) {
                                UIHelper.showToast(getActivity(), "获取分享数据失败");
                                UIHelper.hideOnLoadingDialog();
                            }
                        });
            }

            @Override
            public void onShareCompleted() {

            }
        });
    }

    @Override
    protected void initList() {
        switch (mStatus) {
            case "0":   // 个人文件
                // Local rows are stored under the user id followed by "file". For example, user
                // "u1" uses the key "u1file", and with no stored user the key is just "file".
                DBModel userFile = DBModel.get(getUserId() + "file");
                // A missing record, an empty string or a stored "[]" all count as no data and show
                // the empty state. The "[]" case is what the delete paths leave behind after the
                // last row is removed.
                if (userFile == null || TextUtils.isEmpty(userFile.Description) || userFile.Description.equals("[]")) {  // 本地无文件数据为空
                    onLoadFail(false, 3);
                } else {
                    // This branch never fills the adapter directly. The parsed rows go to
                    // mFilterHelper as both the source and the current filter list, with the same
                    // flags populateListData uses, and refreshFinish(0) ends the pull-to-refresh.
                    List<JSONObject> data = JSONHelper.getList(JSONHelper.getStringToJsonArray(userFile.Description));
                    mFilterHelper.setList(data);   // 设置文件过滤数据源
                    mFilterHelper.setFilterList(data);  // 默认过滤数据源
                    mFilterHelper.filter(true, true, false, true);   // 过滤操作
                    mPullToRefreshFinish.refreshFinish(0);
                }
                break;
            case "1":   // 分享文件
                // The server modes always request the first page with a size of 3000, so a single
                // request is meant to cover the whole list. The response is handled through
                // mIOAuthCallBack, which comes from the base class.
                mPageIndex = BaseApplication.getInstance().getFirstPageIndex();
                mPageSize = 3000;
                mModel3DPresenter.getSortFileList(mPageIndex, mPageSize, "", mIOAuthCallBack);
                break;
            case "2":   // 外链
                mPageIndex = BaseApplication.getInstance().getFirstPageIndex();
                mPageSize = 3000;
                mModel3DPresenter.getSpdvLinksList(mPageIndex, mPageSize, mIOAuthCallBack);
                break;
        }
    }

    @Override
    protected List<JSONObject> populateListData(List list) {
        // Server rows go through the same filter setup as the local rows in initList. The caller
        // receives the filtered list, not the raw one.
        mFilterHelper.setList(list);
        mFilterHelper.setFilterList(list);
        mFilterHelper.filter(true, true, false, true);
        return mFilterHelper.getFilterList();
    }

    @Override
    protected BaseJsonAdapter getBaseJsonAdapter() {
        // Passing this as the click listener routes each row's button tap to onClick(View,
        // JSONObject). The adapter is also kept in a field so the delete paths can remove rows
        // from it directly.
        mFileListAdapter = new FileListAdapter(getActivity(), mStatus, this);
        return mFileListAdapter;
    }

    @Override
    protected void initOthers() {
        // The divider is 0.5 dp, converted to pixels for the current screen density.
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_e5)));
        mListView.setDividerHeight(UIHelper.dip2px(getActivity(), 0.5f));

        // Only the shared-file and link modes show guidance text with a tappable link to the help
        // page when the list is empty. Mode "0" clears the click listener instead.
        if (mStatus.equals("1") || mStatus.equals("2")) {  // 分享文件支持点击事件
            mTxtNoDataStr.setLineSpacing(10, 2);
            mTxtNoDataStr.setText(Html.fromHtml("你还没有文件哦，先去案例库逛逛吧！<br/><myfont color='#02d6dc' size='45px'>如何上传</myfont>", null, new HtmlTagHandler("myfont")));
            mTxtNoDataStr.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("Title", "操作手册");
                    intent.putExtra("Url", Constant.BaseUrlConstant.getBaseUrl + "mobile/view/doc/help-app");
                    intent.putExtra("IsShowShare", true);
                    startActivity(intent);
                }
            });
        } else {
            mTxtNoDataStr.setOnClickListener(null);  // 移除点击事件
        }
    }

    /**
     * 获取当前登陆的用户ID
     *
     * @return
     */
    private String getUserId() {
        // Reads the saved UserInfoEntity and returns its user id. It returns "" when there is no
        // entity or no inner item. Callers use the result both as the storage key prefix and in
        // the owner check for delete.
        UserInfoEntity entity = (UserInfoEntity) SharedPrefHelper.getObject(getActivity(), "UserInfoEntity", UserInfoEntity.class);
        if (entity != null && entity.getItem() != null) {
            return entity.getItem().getUserId();
        }
        return "";
    }

    private void saveLocalFileListWithout(JSONObject item) {
        // Reads the same key that initList uses. If nothing is stored, the list stays empty and
        // "[]" is written back.
        DBModel userFile = DBModel.get(getUserId() + "file");
        List<JSONObject> data = new ArrayList<>();
        if (userFile != null && !TextUtils.isEmpty(userFile.Description)) {
            data.addAll(JSONHelper.getList(JSONHelper.getStringToJsonArray(userFile.Description)));
        }
        String itemId = JSONUtil.get(item, "id", "");
        // Only the first row whose id matches is removed. For example, a stored
        // [{"id":"a"},{"id":"b"}] and an item with id "b" leave [{"id":"a"}]; if no id matches,
        // the list is rewritten unchanged.
        for (int i = 0; i < data.size(); i++) {
            if (itemId.equals(JSONUtil.get(data.get(i), "id", ""))) {
                data.remove(i);
                break;
            }
        }
        DBModel.saveOrUpdate(getUserId() + "file", data.toString());
    }

    /**
     * 文件缓存
     *
     * @param item
     */
    private void fileDonwload(JSONObject item, String id) {
        // Acts only when the cache directory for this id already exists: it saves the row as
        // offline data again and shows the toast. Otherwise it does nothing, because no download
        // is started from here.
        if (unlineFileDownload(id)) {
            try {
                String fileId = JSONUtil.get(item, "id", "");
                FileToolsHelper.saveUnlineFileData(getActivity(), item, fileId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UIHelper.showToast(getActivity(), "文件缓存成功，请在 \"离线\" 查看");
        }
    }

    /**
     * 文件是否离线缓存过
     *
     * @return
     */
    private boolean unlineFileDownload(String id) {
        // The cache root is made of the app's absolute path, the file folder and "file". For
        // example, "/x" with folder "f" gives "/x/f/file", and each cached item is a subdirectory
        // named after its id, created by the unzip step in the cache flows.
        String fileDir = BaseApplication.getInstance().getAbsolutePath() + "/" + BaseApplication.getInstance().getFileFolder() + "/" + "file";
        File modelDir = new File(fileDir);
        if (!modelDir.exists()) {
            return false;
        }
        // A match needs both the exact id as the name and a directory, so a leftover "<id>.zip"
        // file alone does not count as cached.
        File[] files = modelDir.listFiles();
        for (File f : files) {
            if (f.getName().equals(id) && f.isDirectory()) {
                return true;
            }
        }
        return false;
    }


    /**
     * A Handler built with no looper argument is bound to the looper of the thread that creates
     * the fragment. The download threads post codes 0, 1 and 2 here, so the dialogs and toasts run
     * on that thread rather than the worker.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:  // 开始缓存
                    UIHelper.showOnLoadingDialog(getActivity(), "正在缓存文件...");
                    break;
                case 1:   // 结束缓存，成功
                    UIHelper.hideOnLoadingDialog();
                    UIHelper.showToast(getActivity(), "离线缓存已完成");
                    break;
                case 2:   // 结束缓存，失败
                    UIHelper.hideOnLoadingDialog();
                    UIHelper.showToast(getActivity(), "离线缓存失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBar(getActivity(), R.color.white, false);
        if (mIsResumeFirstInto) {
            initList();
        } else {
            mIsResumeFirstInto = true;
        }
    }

    @Override
    public void onDestroy() {
        // The slot is cleared only if it still holds this fragment's listener, so a newer tab that
        // has registered since then keeps its own callback.
        if (mCallbackListener != null && CallbackListener.getInstance().mOnCallbackListener == mCallbackListener) {
            CallbackListener.getInstance().mOnCallbackListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view, final JSONObject item) {
        // These values are captured as finals for every listener built below. Because the popup is
        // shared, each call replaces the earlier listeners with ones bound to this row.
        final String type = JSONUtil.get(item, "type", "");
        // 操作id
        final String id = JSONUtil.get(item, "id", "");
        final String name = JSONUtil.get(item, "name", "");

        String viewModelsType = JSONUtil.get(item, "viewModelsType", "0");  // 是否是分类, 0 为文件，1为分类

        // 分享
        TextView pop_txt_share = contentView.findViewById(R.id.file_item_pop_txt_share);
        // The share menu item reads "Download" from the row's "addition" JSON, and a missing or 0
        // value disables download in the share popup. It sets the three share fields before
        // onShareStart can run. Watermark and private share are offered for files only.
        pop_txt_share.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                JSONObject addition = JSONHelper.getStringToJson(JSONHelper.get(item, "addition", ""));
                int download = JSONHelper.get(addition, "Download", 0);
                mShareHelper.setEnabledDownload(download == 0 ? false : true);

                mFileId = id;
                mName = name;
                mShareHelper.showSharePopupWindow(mView);
                mIsFile = viewModelsType.equals("0");
                if (mIsFile) {
                    mShareHelper.showWaterMark();
                    mShareHelper.showPrivateShare();
                } else {
                    mShareHelper.hideWaterMark();
                    mShareHelper.hidePrivateShare();
                }
                mPopupWindow.dismiss();
            }
        });

        // 信息
        TextView pop_txt_info = contentView.findViewById(R.id.file_item_pop_txt_info);
        // The same text view is labelled and bound differently on each call: "文件信息" for files,
        // which opens the detail screen, and "重命名" for folders, which opens a rename dialog.
        if (viewModelsType.equals("0")) {
            pop_txt_info.setText("文件信息");
            pop_txt_info.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mPopupWindow.dismiss();
                    String type = JSONUtil.get(item, "type", "");
                    // Document types open the detail screen straight away. Other types first run
                    // convertProcess and open the detail screen only from its success callback;
                    // the failure callback does nothing.
                    if (ModelHelper.isSupportDocumentType(type)) {      // 文档预览
                        FileToolsHelper.saveFileData(getActivity(), item, "file");  // 临时存储点击的文件对象
                        Intent intent = new Intent(getActivity(), FileDetailActivity.class);
                        intent.putExtra("Id", id);
                        startActivity(intent);
                    } else {    // 3D模型预览
                        String fileName = JSONUtil.get(item, "name", "");
                        String modelGroupId = JSONUtil.get(item, "modelGroupId", "");
                        // 查看模型文件详细信息时调用转换接口
                        mFileAnalysisHelper.convertProcess(modelGroupId, fileName, false, new FileModelHelper.OnFileModelListener() {
                            @Override
                            public void onSuccess() {
                                FileToolsHelper.saveFileData(getActivity(), item, "file");  // 临时存储点击的文件对象
                                Intent intent = new Intent(getActivity(), FileDetailActivity.class);
                                intent.putExtra("Id", id);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailue() {
                            }
                        });
                    }
                }
            });
        } else {
            pop_txt_info.setText("重命名");
            pop_txt_info.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // 文件夹重命名
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.model3d_new_view_dialog, null);
                    // The rename dialog reuses the new-view layout, with the title changed and the
                    // field filled with the current name.
                    TextView model3d_new_view_dialog_txt_title = dialogView.findViewById(R.id.model3d_new_view_dialog_txt_title);
                    model3d_new_view_dialog_txt_title.setText("重命名");
                    final EditText editText = dialogView.findViewById(R.id.model3d_new_view_dialog_et_name);
                    editText.setText(name);
                    DialogHelper.customAlert(getActivity(), "保存", "取消", dialogView, new DialogHelper.OnAlertConfirmClickListener() {
                        @Override
                        public void onClick(final DialogHelper.OnAlertConfirmClick mOnAlertConfirmClick) {
                            // The input is trimmed, and both empty input and input longer than 30
                            // characters are rejected with a toast before any request. For
                            // example, 31 characters are refused while exactly 30 are accepted.
                            String content = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(content)) {
                                UIHelper.showToast(getActivity(), "文件夹名不能为空");
                                return;
                            }
                            if (content.length() > 30) {
                                UIHelper.showToast(getActivity(), "文件夹名长度应小于30字");
                                return;
                            }
                            mModel3DPresenter.updateFileName(id, "", content, new IOAuthCallBack() {
                                @Override
                                public void onStart() {
                                    UIHelper.showOnLoadingDialog(getActivity(), "正在操作中...");
                                }

                                @Override
                                public void onSuccess(String object) {
                                    UIHelper.hideOnLoadingDialog();
                                    BaseEntity entity = new Gson().fromJson(object, BaseEntity.class);
                                    if (entity.isSuccess()) {
                                        // The dialog's confirm handle is called only after the
                                        // server reports success, and then the list reloads to
                                        // show the new name.
                                        if (mOnAlertConfirmClick != null) {
                                            mOnAlertConfirmClick.OnClick();
                                        }
                                        initList();
                                    } else {
                                        UIHelper.showToast(getActivity(), "重命名失败");
                                    }
                                }

                                @Override
                                public void onFailue(String error) {
                                    UIHelper.hideOnLoadingDialog();
                                    UIHelper.showToast(getActivity(), "重命名失败");
                                }
                            });
                        }
                    }, null);
                    // The menu popup closes as soon as the rename dialog is shown, before the user
                    // has confirmed anything.
                    mPopupWindow.dismiss();
                }
            });
        }


        // 离线缓存（只针对3D模型文件）
        TextView pop_txt_unline_cache = contentView.findViewById(R.id.file_item_pop_txt_unline_cache);
        View file_item_pop_v_line3 = contentView.findViewById(R.id.file_item_pop_v_line3);
        // Files show the cache entry and folders hide it. The document check further down can hide
        // it again, and the move section afterwards sets the final visibility of the shared
        // divider.
        if (viewModelsType.equals("0")) {  // 模型文件才缓存
            file_item_pop_v_line3.setVisibility(View.VISIBLE);
            pop_txt_unline_cache.setVisibility(View.VISIBLE);
            // 离线缓存
            pop_txt_unline_cache.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mPopupWindow.dismiss();
                    // The offline cache chain runs in this order: getBIM3DModelFile for the group,
                    // then getZipPath for the first returned item, then a download, unzip and save
                    // on a worker thread.
                    String modelGroupId = JSONUtil.get(item, "modelGroupId", "");
                    mBIMPresenter.getBIM3DModelFile(modelGroupId, new IOAuthCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String object) {
                            BIM3DModelFileEntity entity = new Gson().fromJson(object, BIM3DModelFileEntity.class);
                            if (entity != null && entity.isSuccess()) {
                                // Only the first item in the response is used to request the zip
                                // path.
                                String fileItemId = entity.getItems().get(0).getId();

                                // 获取Zip地址
                                mModel3DPresenter.getZipPath(fileItemId, modelGroupId, new BaseView() {
                                    @Override
                                    public void onSuccess(BaseEntity t) {
                                        if (t != null && t.isSuccess()) {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(getActivity(), "正在后台进行离线缓存，请不要关闭app");
                                            // Downloading and unzipping run on a new thread so the
                                            // UI is not blocked, and the outcome is reported back
                                            // through mHandler.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ZipEntity zipEntity = (ZipEntity) t;
                                                    final String itemId = JSONUtil.get(item, "id", "");
                                                    final String fileDir = BaseApplication.getInstance().getAbsolutePath() + "/" + BaseApplication.getInstance().getFileFolder() + "/" + "file";
                                                    // For example, item id "42" downloads to
                                                    // file/42.zip, unzips into file/42 and then deletes
                                                    // the zip, which leaves exactly the directory that
                                                    // unlineFileDownload looks for.
                                                    final String fileName = itemId + ".zip";    // 缓存文件的命名规则为：fileId + ".zip"
                                                    // The download URL is the file base URL, then the
                                                    // path from the ZipEntity, then "?" and the string
                                                    // from FileToolsHelper.validate().
                                                    String url = Constant.BaseUrlConstant.getFileUrl + zipEntity.getItem() + "?" + FileToolsHelper.validate();
                                                    DownLoadHelper.downLoad(getActivity(), url, fileDir + "/" + fileName, new DownLoadHelper.OnDownloadListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            try {
                                                                ZipHelper.unZipFolder(fileDir + "/" + fileName, fileDir + "/" + itemId);
                                                                File file = new File(fileDir + "/" + fileName);
                                                                if (file.exists()) {
                                                                    file.delete();  // 删除zip
                                                                }
                                                                FileToolsHelper.saveUnlineFileData(getActivity(), item, itemId);
                                                                // Code 1 is sent only after the unzip, the zip
                                                                // deletion and the offline save have all finished.
                                                                // Any exception in those steps sends code 2 instead.
                                                                mHandler.sendEmptyMessage(1);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                UIHelper.showToast(getActivity(), "离线缓存失败");
                                                                mHandler.sendEmptyMessage(2);
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                        } else {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(getActivity(), "离线缓存失败");
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        UIHelper.hideOnLoadingDialog();
                                        UIHelper.showToast(getActivity(), "离线缓存失败");
                                    }
                                });
                            } else {
                                UIHelper.showToast(getActivity(), "离线缓存失败");
                            }
                        }

                        @Override
                        public void onFailue(String error) {
                            UIHelper.showToast(getActivity(), "离线缓存失败");
                        }
                    });
                }
            });
        } else {
            file_item_pop_v_line3.setVisibility(View.GONE);
            pop_txt_unline_cache.setVisibility(View.GONE);
        }
        // Document types never offer offline caching, even when the row is a file.
        if (ModelHelper.isSupportDocumentType(type)) {  // 文档类不能缓存
            file_item_pop_v_line3.setVisibility(View.GONE);
            pop_txt_unline_cache.setVisibility(View.GONE);
        }

        // 删除
        TextView pop_txt_deleted = contentView.findViewById(R.id.file_item_pop_txt_deleted);
        // Delete is offered when the row's creator matches the current user, or in the personal
        // mode. When no user is stored and the row has no "createdUserId", both values are "" and
        // therefore match.
        final String createdUserId = JSONUtil.get(item, "createdUserId", "");
        if (getUserId().equals(createdUserId) || mStatus.equals("0")) {    // 文件主人可以删除，或者是个人文件下可以直接删除
            pop_txt_deleted.setVisibility(View.VISIBLE);
            pop_txt_deleted.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.logout_dialog_tips, null);
                    TextView logout_txt_title = dialogView.findViewById(R.id.logout_txt_title);
                    logout_txt_title.setVisibility(View.VISIBLE);
                    TextView logout_txt_text = dialogView.findViewById(R.id.logout_txt_text);

                    if (viewModelsType.equals("0")) {
                        // The wording depends on the mode: personal files get a plain
                        // confirmation, while other modes warn that the share links and QR codes
                        // of the file stop working.
                        if (mStatus.equals("0")) {
                            logout_txt_title.setText("删除提示");
                            logout_txt_text.setText("确定删除" + name + "？");
                        } else {
                            logout_txt_title.setText("确定删除" + name + "？");
                            logout_txt_text.setText("删除后相关分享链接及二维码将全部失效。");
                        }
                        DialogHelper.customAlert(getActivity(), "确定", "取消", dialogView, new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                if (mStatus.equals("0")) { // 个人文件
                                    mFileListAdapter.getList().remove(item);
                                    mFileListAdapter.notifyDataSetChanged();
                                    // When the last row goes, the empty state is shown. The stored
                                    // list is still saved below.
                                    if (mFileListAdapter.getList().size() == 0) {
                                        onLoadFail(false, 3);
                                    }
                                    // The full stored list, less this row, is stored through its
                                    // toString. Each JSONObject prints as JSON and the list wraps
                                    // them as "[a, b]". For
                                    // example, two rows give [{"id":"x"}, {"id":"y"}], a JSON
                                    // array that initList parses back. An emptied list stores
                                    // "[]", which initList treats as no data.
                                    saveLocalFileListWithout(item);
                                } else {
                                    // Outside the personal mode, the file is deleted on the
                                    // server. On success, the row is removed from the adapter
                                    // without a reload, and the empty state appears if it was the
                                    // last row.
                                    mFileModelHelper.deleteModelFile(id, new IOAuthCallBack() {
                                        @Override
                                        public void onStart() {
                                            UIHelper.showOnLoadingDialog(getActivity(), "正在操作中...");
                                        }

                                        @Override
                                        public void onSuccess(String object) {
                                            UIHelper.hideOnLoadingDialog();
                                            BaseEntity entity = new Gson().fromJson(object, BaseEntity.class);
                                            if (entity.isSuccess()) {
                                                mFileListAdapter.getList().remove(item);
                                                mFileListAdapter.notifyDataSetChanged();
                                                if (mFileListAdapter.getList().size() == 0) {
                                                    onLoadFail(false, 3);
                                                }
                                            } else {
                                                UIHelper.showToast(getActivity(), "删除失败");
                                            }
                                        }

                                        @Override
                                        public void onFailue(String error) {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(getActivity(), "删除失败");
                                        }
                                    });
                                }
                            }
                        }, null);
                    } else {
                        // Deleting a folder calls deleteSort and reloads the whole list on
                        // success, so the folder's contents are refreshed from the server.
                        logout_txt_title.setText("确认要删除该分类吗？");
                        logout_txt_text.setText("删除文件夹时下边文件夹及文件都全部删除");
                        DialogHelper.customAlert(getActivity(), "确定", "取消", dialogView, new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                mModel3DPresenter.deleteSort(id, new IOAuthCallBack() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(String object) {
                                        BaseEntity baseEntity = new Gson().fromJson(object, BaseEntity.class);
                                        if (baseEntity.isSuccess()) {
                                            initList();
                                            UIHelper.showToast(getActivity(), "删除成功");
                                        } else {
                                            UIHelper.showToast(getActivity(), "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onFailue(String error) {
                                        UIHelper.showToast(getActivity(), "删除失败");
                                    }
                                });
                            }
                        }, null);
                    }

                    mPopupWindow.dismiss();
                }
            });
        } else {
            pop_txt_deleted.setVisibility(View.GONE);
        }

        // 移动，只针对分享文件、外链操作
        TextView pop_txt_move = contentView.findViewById(R.id.file_item_pop_txt_move);
        // Because this section runs after the cache section, it decides the final visibility of
        // file_item_pop_v_line3: shown whenever the mode is not personal, and hidden in the
        // personal mode.
        if (!mStatus.equals("0")) { // 0作为个人文件无移动操作
            file_item_pop_v_line3.setVisibility(View.VISIBLE);
            pop_txt_move.setVisibility(View.VISIBLE);
            pop_txt_move.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mPopupWindow.dismiss();
                    // The menu is dismissed first, and the move screen opens only if the fragment
                    // is still attached to an activity.
                    if (getActivity() == null)
                        return;
                    Intent intent = new Intent(getActivity(), FileMoveListActivity.class);
                    intent.putExtra("Id", id);
                    intent.putExtra("ParentId", "");
                    intent.putExtra("SortId", "");
                    intent.putExtra("Title", name);
                    intent.putExtra("ParentTitle", "");
                    // IsFolder is true for folder rows. The parent, sort and parent title fields
                    // are left empty and IsHasSort is false.
                    intent.putExtra("IsFolder", !viewModelsType.equals("0"));
                    intent.putExtra("IsHasSort", false);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            file_item_pop_v_line3.setVisibility(View.GONE);
            pop_txt_move.setVisibility(View.GONE);
        }

        // 其他区域的点击事件
        RelativeLayout file_item_pop_rl = contentView.findViewById(R.id.file_item_pop_rl);
        // Tapping the popup's own background area closes it without running any action.
        file_item_pop_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        // The popup is anchored under the tab's divider line with no offset, not under the tapped
        // row.
        mPopupWindow.showAsDropDown(mFileTabViewLine, 0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // 左边距为0，上边距为0
    }

    private void showPopupWindow(AdapterView<?> parent, View view, int position) {
        // This menu builds a new popup on each call. The local variable shadows the shared
        // mPopupWindow field, so dismiss calls inside it close only this popup.
        final JSONObject item = (JSONObject) parent.getItemAtPosition(position);


        View content = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Measuring with two zero specs, which mean unspecified, gives the content its natural
        // size before the popup is placed.
        content.measure(0, 0);

        // The popup is centred over the row and placed above it. For example, a row 600 wide and
        // 120 high with content 200 by 80 gives an x offset of 300 - 100 = 200 and a y offset of
        // -120 - 80 = -200.
        mPopupWindow.showAsDropDown(view, view.getWidth() / 2 - content.getMeasuredWidth() / 2, -view.getHeight() - content.getMeasuredHeight());

        TextView popup_txt_info = content.findViewById(R.id.popup_txt_info);
        popup_txt_info.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String fileName = JSONUtil.get(item, "name", "");
                String modelGroupId = JSONUtil.get(item, "modelGroupId", "");
                // 查看模型文件详细信息时调用转换接口
                mFileAnalysisHelper.convertProcess(modelGroupId, fileName, false, new FileModelHelper.OnFileModelListener() {
                    @Override
                    public void onSuccess() {
                        FileToolsHelper.saveFileData(getActivity(), item, "file");  // 临时存储点击的文件对象
                        Intent intent = new Intent(getActivity(), FileDetailActivity.class);
                        intent.putExtra("Id", JSONUtil.get(item, "id", ""));
                        startActivity(intent);
                    }

                    @Override
                    public void onFailue() {

                    }
                });
                mPopupWindow.dismiss();
            }
        });


        TextView popup_txt_deleted = content.findViewById(R.id.popup_txt_deleted);
        final String createdUserId = JSONUtil.get(item, "createdUserId", "");
        if (getUserId().equals(createdUserId) || mStatus.equals("0")) {    // 文件主人可以删除，或者是个人文件下可以直接删除
            popup_txt_deleted.setVisibility(View.VISIBLE);
            popup_txt_deleted.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.logout_dialog_tips, null);
                    TextView logout_txt_text = dialogView.findViewById(R.id.logout_txt_text);
                    logout_txt_text.setText("确定要删除吗？");
                    DialogHelper.customAlert(getActivity(), "确定", "取消", dialogView, new DialogHelper.OnAlertConfirmClick() {
                        @Override
                        public void OnClick() {
                            // In the personal mode the row is removed locally, and the adapter's
                            // remaining rows are then written under the user's key as the saved
                            // list.
                            if (mStatus.equals("0")) {
                                mFileListAdapter.getList().remove(item);
                                mFileListAdapter.notifyDataSetChanged();
                                if (mFileListAdapter.getList().size() == 0) {
                                    onLoadFail(false, 3);
                                }
                                DBModel.saveOrUpdate(getUserId() + "file", mFileListAdapter.getList().toString());
                            } else {    // 非个人文件时通过接口删除
                                String id = JSONUtil.get(item, "id", "");
                                mFileModelHelper.deleteModelFile(id, new IOAuthCallBack() {
                                    @Override
                                    public void onStart() {
                                        UIHelper.showOnLoadingDialog(getActivity(), "正在操作中...");
                                    }

                                    @Override
                                    public void onSuccess(String object) {
                                        UIHelper.hideOnLoadingDialog();
                                        BaseEntity entity = new Gson().fromJson(object, BaseEntity.class);
                                        if (entity.isSuccess()) {
                                            // In this menu a successful server delete reloads the
                                            // whole list instead of removing the row from the
                                            // adapter.
                                            initList();
                                        } else {
                                            UIHelper.showToast(getActivity(), "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onFailue(String error) {
                                        UIHelper.hideOnLoadingDialog();
                                        UIHelper.showToast(getActivity(), "删除失败");
                                    }
                                });
                            }
                        }
                    }, null);
                    mPopupWindow.dismiss();
                }
            });
        } else {
            content.findViewById(R.id.popup_v_line).setVisibility(View.GONE);
            popup_txt_deleted.setVisibility(View.GONE);
        }
    }

    private void showPopupWindows(AdapterView<?> parent, View view, int position) {
        // A fuller per-row menu with info or rename, delete, cache and share, built on a fresh
        // popup each time it is called.
        final JSONObject item = (JSONObject) parent.getItemAtPosition(position);
        final String type = JSONUtil.get(item, "type", "");

        // 操作id
        final String id = JSONUtil.get(item, "id", "");
        final String name = JSONUtil.get(item, "name", "");

        View content = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_list_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        String viewModelsType = JSONUtil.get(item, "viewModelsType", "0");  // 是否是分类, 0 为文件，1为分类
        TextView popup_list_txt_info = content.findViewById(R.id.popup_list_txt_info);
        if (viewModelsType.equals("0")) {// 是否是分类, 0 为文件，1为分类
            popup_list_txt_info.setText("信息");
            popup_list_txt_info.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mPopupWindow.dismiss();
                    String type = JSONUtil.get(item, "type", "");
                    if (ModelHelper.isSupportDocumentType(type)) {      // 文档预览
                        FileToolsHelper.saveFileData(getActivity(), item, "file");  // 临时存储点击的文件对象
                        Intent intent = new Intent(getActivity(), FileDetailActivity.class);
                        intent.putExtra("Id", id);
                        startActivity(intent);
                    } else {    // 3D模型预览
                        String fileName = JSONUtil.get(item, "name", "");
                        String modelGroupId = JSONUtil.get(item, "modelGroupId", "");
                        // 查看模型文件详细信息时调用转换接口
                        mFileAnalysisHelper.convertProcess(modelGroupId, fileName, false, new FileModelHelper.OnFileModelListener() {
                            @Override
                            public void onSuccess() {
                                FileToolsHelper.saveFileData(getActivity(), item, "file");  // 临时存储点击的文件对象
                                Intent intent = new Intent(getActivity(), FileDetailActivity.class);
                                intent.putExtra("Id", id);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailue() {
                            }
                        });
                    }
                }
            });
        } else {
            popup_list_txt_info.setText("重命名");
            popup_list_txt_info.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // 文件夹重命名
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.model3d_new_view_dialog, null);
                    TextView model3d_new_view_dialog_txt_title = dialogView.findViewById(R.id.model3d_new_view_dialog_txt_title);
                    model3d_new_view_dialog_txt_title.setText("重命名");
                    final EditText editText = dialogView.findViewById(R.id.model3d_new_view_dialog_et_name);
                    editText.setText(name);
                    DialogHelper.customAlert(getActivity(), "保存", "取消", dialogView, new DialogHelper.OnAlertConfirmClickListener() {
                        @Override
                        public void onClick(final DialogHelper.OnAlertConfirmClick mOnAlertConfirmClick) {
                            // This rename only rejects empty input after trimming. No length limit
                            // is checked before the request is sent.
                            String content = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(content)) {
                                UIHelper.showToast(getActivity(), "文件夹名不能为空");
                                return;
                            }

                            mModel3DPresenter.updateFileName(id, "", content, new IOAuthCallBack() {
                                @Override
                                public void onStart() {
                                    UIHelper.showOnLoadingDialog(getActivity(), "正在操作中...");
                                }

                                @Override
                                public void onSuccess(String object) {
                                    UIHelper.hideOnLoadingDialog();
                                    BaseEntity entity = new Gson().fromJson(object, BaseEntity.class);
                                    if (entity.isSuccess()) {
                                        if (mOnAlertConfirmClick != null) {
                                            mOnAlertConfirmClick.OnClick();
                                        }
                                        initList();
                                    } else {
                                        UIHelper.showToast(getActivity(), "重命名失败");
                                    }
                                }

                                @Override
                                public void onFailue(String error) {
                                    UIHelper.hideOnLoadingDialog();
                                    UIHelper.showToast(getActivity(), "重命名失败");
                                }
                            });
                        }
                    }, null);
                    mPopupWindow.dismiss();
                }
            });
        }

        TextView popup_list_txt_deleted = content.findViewById(R.id.popup_list_txt_deleted);
        final String createdUserId = JSONUtil.get(item, "createdUserId", "");
        if (getUserId().equals(createdUserId) || mStatus.equals("0")) {    // 文件主人可以删除，或者是个人文件下可以直接删除
            popup_list_txt_deleted.setVisibility(View.VISIBLE);
            popup_list_txt_deleted.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {

                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.logout_dialog_tips, null);
                    TextView logout_txt_title = dialogView.findViewById(R.id.logout_txt_title);
                    logout_txt_title.setVisibility(View.VISIBLE);
                    TextView logout_txt_text = dialogView.findViewById(R.id.logout_txt_text);

                    if (viewModelsType.equals("0")) {
                        if (mStatus.equals("0")) {
                            logout_txt_title.setText("删除提示");
                            logout_txt_text.setText("确定删除" + name + "？");
                        } else {
                            logout_txt_title.setText("确定删除" + name + "？");
                            logout_txt_text.setText("删除后相关分享链接及二维码将全部失效。");
                        }
                        DialogHelper.customAlert(getActivity(), "确定", "取消", dialogView, new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                if (mStatus.equals("0")) { // 个人文件
                                    mFileListAdapter.getList().remove(item);
                                    mFileListAdapter.notifyDataSetChanged();
                                    if (mFileListAdapter.getList().size() == 0) {
                                        onLoadFail(false, 3);
                                    }
                                    DBModel.saveOrUpdate(getUserId() + "file", mFileListAdapter.getList().toString());
                                } else {
                                    mFileModelHelper.deleteModelFile(id, new IOAuthCallBack() {
                                        @Override
                                        public void onStart() {
                                            UIHelper.showOnLoadingDialog(getActivity(), "正在操作中...");
                                        }

                                        @Override
                                        public void onSuccess(String object) {
                                            UIHelper.hideOnLoadingDialog();
                                            BaseEntity entity = new Gson().fromJson(object, BaseEntity.class);
                                            if (entity.isSuccess()) {
                                                mFileListAdapter.getList().remove(item);
                                                mFileListAdapter.notifyDataSetChanged();
                                                if (mFileListAdapter.getList().size() == 0) {
                                                    onLoadFail(false, 3);
                                                }
                                            } else {
                                                UIHelper.showToast(getActivity(), "删除失败");
                                            }
                                        }

                                        @Override
                                        public void onFailue(String error) {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(getActivity(), "删除失败");
                                        }
                                    });
                                }
                            }
                        }, null);
                    } else {
                        logout_txt_title.setText("确认要删除该分类吗？");
                        // The folder warning here says that the folder's contents can still be
                        // found under the uncategorised view after deletion.
                        logout_txt_text.setText("删除该分类后，里面的内容可在未分类查看。");
                        DialogHelper.customAlert(getActivity(), "确定", "取消", dialogView, new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                mModel3DPresenter.deleteSort(id, new IOAuthCallBack() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(String object) {
                                        BaseEntity baseEntity = new Gson().fromJson(object, BaseEntity.class);
                                        if (baseEntity.isSuccess()) {
                                            initList();
                                            UIHelper.showToast(getActivity(), "删除成功");
                                        } else {
                                            UIHelper.showToast(getActivity(), "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onFailue(String error) {
                                        UIHelper.showToast(getActivity(), "删除失败");
                                    }
                                });
                            }
                        }, null);
                    }

                    mPopupWindow.dismiss();
                }
            });
        } else {
            content.findViewById(R.id.popup_list_v_line).setVisibility(View.GONE);
            popup_list_txt_deleted.setVisibility(View.GONE);
        }


        TextView popup_list_txt_cache = content.findViewById(R.id.popup_list_txt_cache);
        if (viewModelsType.equals("0")) {   // 模型文件才缓存
            // 离线缓存
            popup_list_txt_cache.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mPopupWindow.dismiss();
                    // If the item's directory already exists, the row is saved as offline data
                    // again and the method returns, so no download starts.
                    if (unlineFileDownload(id)) {
                        try {
                            String fileId = JSONUtil.get(item, "id", "");
                            FileToolsHelper.saveUnlineFileData(getActivity(), item, fileId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UIHelper.showToast(getActivity(), "文件缓存成功，请在 \"离线\" 查看");
                        return;
                    }

                    String modelGroupId = JSONUtil.get(item, "modelGroupId", "");
                    mBIMPresenter.getBIM3DModelFile(modelGroupId, new IOAuthCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String object) {
                            BIM3DModelFileEntity entity = new Gson().fromJson(object, BIM3DModelFileEntity.class);
                            if (entity != null && entity.isSuccess()) {
                                String fileItemId = entity.getItems().get(0).getId();

                                // 获取Zip地址
                                mModel3DPresenter.getZipPath(fileItemId, modelGroupId, new BaseView() {
                                    @Override
                                    public void onSuccess(BaseEntity t) {
                                        if (t != null && t.isSuccess()) {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(getActivity(), "正在后台进行离线缓存，请不要关闭app");
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Code 0 is posted from the worker thread, and
                                                    // mHandler shows the caching dialog on its own
                                                    // thread.
                                                    mHandler.sendEmptyMessage(0);  // 开始缓存
                                                    ZipEntity zipEntity = (ZipEntity) t;
                                                    final String itemId = JSONUtil.get(item, "id", "");
                                                    final String fileDir = BaseApplication.getInstance().getAbsolutePath() + "/" + BaseApplication.getInstance().getFileFolder() + "/" + "file";
                                                    final String fileName = itemId + ".zip";    // 缓存文件的命名规则为：fileId + ".zip"
                                                    String url = Constant.BaseUrlConstant.getFileUrl + zipEntity.getItem() + "?" + FileToolsHelper.validate();

                                                    DownLoadHelper.downLoad(getActivity(), url, fileDir + "/" + fileName, new DownLoadHelper.OnDownloadListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            try {
                                                                ZipHelper.unZipFolder(fileDir + "/" + fileName, fileDir + "/" + itemId);
                                                                File file = new File(fileDir + "/" + fileName);
                                                                if (file.exists()) {
                                                                    file.delete();  // 删除zip
                                                                }
                                                                FileToolsHelper.saveUnlineFileData(getActivity(), item, itemId);
                                                                mHandler.sendEmptyMessage(1);   // 结束缓存：成功
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                UIHelper.showToast(getActivity(), "离线缓存失败");
                                                                mHandler.sendEmptyMessage(2);   // 结束缓存：失败
                                                            }
                                                        }
                                                    });
                                                }

                                            }).start();
                                        } else {
                                            UIHelper.hideOnLoadingDialog();
                                            UIHelper.showToast(getActivity(), "离线缓存失败");
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        UIHelper.hideOnLoadingDialog();
                                        UIHelper.showToast(getActivity(), "离线缓存失败");
                                    }
                                });
                            } else {
                                UIHelper.showToast(getActivity(), "离线缓存失败");
                            }
                        }

                        @Override
                        public void onFailue(String error) {
                            UIHelper.showToast(getActivity(), "离线缓存失败");
                        }
                    });
                }
            });
        } else {
            content.findViewById(R.id.popup_list_v_line2).setVisibility(View.GONE);
            popup_list_txt_cache.setVisibility(View.GONE);
        }

        // Documents never offer the cache entry, whatever the row type.
        if (ModelHelper.isSupportDocumentType(type)) {  // 文档类不能缓存
            content.findViewById(R.id.popup_list_v_line2).setVisibility(View.GONE);
            popup_list_txt_cache.setVisibility(View.GONE);
        }

        TextView popup_list_txt_share = content.findViewById(R.id.popup_list_txt_share);
        popup_list_txt_share.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                JSONObject addition = JSONHelper.getStringToJson(JSONHelper.get(item, "addition", ""));
                int download = JSONHelper.get(addition, "Download", 0);
                mShareHelper.setEnabledDownload(download == 0 ? false : true);

                // The same share setup as in onClick: these fields must be set before the share
                // popup's start listener runs.
                mFileId = id;
                mName = name;
                mShareHelper.showSharePopupWindow(mView);
                mIsFile = viewModelsType.equals("0");
                if (mIsFile) {
                    mShareHelper.showWaterMark();
                    mShareHelper.showPrivateShare();
                } else {
                    mShareHelper.hideWaterMark();
                    mShareHelper.hidePrivateShare();
                }
                mPopupWindow.dismiss();
            }
        });

        content.measure(0, 0);
        float y = view.getY();
        // The x offset centres the measured content over the row: half the row width minus half
        // the content width.
        int left = view.getWidth() / 2 - content.getMeasuredWidth() / 2;

        // A row whose y is under 120 px from the top of its parent gets the popup below it; any
        // other row gets it above. For example, with a row height of 100 the offset is -25 in the
        // first case, and -75 minus the content height in the second.
        if (y < 120) {
            mPopupWindow.showAsDropDown(view, left, (int) (-view.getHeight() * 0.25));
        } else {
            mPopupWindow.showAsDropDown(view, left, (int) (-((view.getHeight()) * 0.75)) - content.getMeasuredHeight());
        }

    }
}
