/*
 * Lets the user pick a destination folder for a file or folder by browsing one folder level per
 * activity instance, then asks Model3DPresenter to perform the move. Each level loads the children
 * of mSortId, keeps only folders other than the item being moved, and a tapped folder opens a new
 * instance whose ParentId and SortId are that folder while the moved item's data is forwarded
 * unchanged. The move button picks one of four presenter calls from mIsFolder, mIsHasSort and
 * whether mParentId is empty. Results arrive in onSuccess/onError, and a successful move finishes
 * every stacked instance so the whole picker closes at once.
 */
package com.android.spiderscan.activity.file;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.FileListAdapter;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.base.BaseDetailActivity;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.listener.OnMultiItemClickListener;
import com.android.spiderscan.common.models.BaseModel;
import com.android.spiderscan.common.models.BaseResultListModel;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.SortByFileIdEntity;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own BaseView, so presenter move results come back to onSuccess and onError below,
 * while the folder listing is handled through the inherited mIOAuthCallBack.
 */
public class FileMoveListActivity extends BaseDetailActivity implements BaseView {

    private Model3DPresenter mModel3DPresenter;

    // 显示UI
    private ListView mListView;
    private TextView mTxtCancel;
    private TextView mTxtMove;
    private FileListAdapter mAdapter;

    // 传递的数据
    private String mId;                         // 移动文件夹的Id
    /**
     * Sent to getSortFileList in initDatas; deeper levels set it to the tapped folder's id, the
     * same value as mParentId.
     */
    private String mSortId;                     // 要查询的文件夹Id
    private String mTitle;                      // 移动文件夹的名称
    /**
     * Destination of the move; for a file, an empty value with no existing sort shows a prompt,
     * and with an existing sort it removes the file's sort link instead.
     */
    private String mParentId;                   // 父ID
    private boolean mIsFolder;                  // 是否是文件夹
    private String mParentTitle;                // 父标题
    private String mQuerySortId;                // 移动文件夹的关联Id
    /**
     * Chooses between creating a sort link (postFileSort with false) and looking up the existing
     * one before moving or deleting it.
     */
    private boolean mIsHasSort;                 // 是否已经做了移动到文件夹处理

    @Override
    protected void bindLayoutIds() {
        // 状态栏
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        // 设置布局
        setContentView(R.layout.file_move);

        // 传递的数据
        mId = getIntent().getStringExtra("Id");
        // Callers must pass ParentId and ParentTitle as non-null strings, possibly empty, because
        // bindViewIds and the move button call isEmpty on them.
        mParentId = getIntent().getStringExtra("ParentId");
        mSortId = getIntent().getStringExtra("SortId");
        mQuerySortId = getIntent().getStringExtra("QuerySortId");
        mTitle = getIntent().getStringExtra("Title");
        mParentTitle = getIntent().getStringExtra("ParentTitle");
        mIsFolder = getIntent().getBooleanExtra("IsFolder", false);
        mIsHasSort = getIntent().getBooleanExtra("IsHasSort", false);
    }

    @Override
    protected void bindViewIds() {
        // An empty parent title marks the top level, which shows the generic prompt instead of a
        // folder name.
        mTxtCommonTitle.setText(mParentTitle.isEmpty() ? "选择移动位置" : mParentTitle);

        // Presenter
        mModel3DPresenter = new Model3DPresenter(this, null);

        // 初始化控件
        mListView = findViewById(R.id.file_move_lv_list);
        mTxtCancel = findViewById(R.id.file_move_txt_cancel);
        mTxtMove = findViewById(R.id.file_move_txt_move);

        // ListView
        mAdapter = new FileListAdapter(this, "1", null);
        mAdapter.setShowMove(true);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindListeners() {
        // btn_back
        mBtnCommonBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        // 取消
        mTxtCancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Walks the shared activity stack from the top down, so that if finishActivity
                // removes entries the indexes still to visit do not shift, and closes every picker
                // level, returning to the screen that opened the first one.
                for (int i = ActivityStackHelper.getAppManager().getActivityStack().size() - 1; i >= 0; i--) {
                    Activity activity = ActivityStackHelper.getAppManager().getActivityStack().get(i);
                    if (activity.getLocalClassName().contains("FileMoveListActivity")) {
                        ActivityStackHelper.getAppManager().finishActivity(activity);
                    }
                }
            }
        });

        // 移动到此文件夹
        mTxtMove.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // A folder is moved by updating its own sort record with the new parent and its
                // title.
                if (mIsFolder) {
                    mModel3DPresenter.putFileSort(mId, mParentId, mTitle, FileMoveListActivity.this);
                } else {
                    if (!mIsHasSort) {
                        // A file with no sort link has nowhere to go from the top level, so a
                        // destination folder is required before postFileSort creates the link.
                        if (mParentId.isEmpty()) {
                            UIHelper.showToast(FileMoveListActivity.this, "请选择一个文件夹");
                        } else {
                            mModel3DPresenter.postFileSort(mId, mId, mParentId, false, FileMoveListActivity.this);
                        }
                    } else {
                        // An empty destination with an existing link means moving back to the top
                        // level, done by deleting the link.
                        if (mParentId.isEmpty()) {
                            mModel3DPresenter.deletedFileSort(mId, mQuerySortId, FileMoveListActivity.this);
                        } else {
                            // 查询此FileId的SortId
                            mModel3DPresenter.getSortByFileId(mId, mQuerySortId, new BaseView() {
                                @Override
                                public void onSuccess(BaseEntity baseEntity) {
                                    if (baseEntity != null && baseEntity.isSuccess()) {
                                        // The cast relies on getSortByFileId delivering a
                                        // SortByFileIdEntity when it reports success.
                                        SortByFileIdEntity sortByFileIdEntity = (SortByFileIdEntity) baseEntity;
                                        // 移动文件夹
                                        if (sortByFileIdEntity.getData() != null) {
                                            mModel3DPresenter.postFileSort(sortByFileIdEntity.getData().getId(), mId, mParentId, true, FileMoveListActivity.this);
                                        } else {
                                            UIHelper.showToast(FileMoveListActivity.this, "移动文件夹失败");
                                        }

                                    } else {
                                        UIHelper.showToast(FileMoveListActivity.this, "移动文件夹失败");
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    UIHelper.showToast(FileMoveListActivity.this, "移动文件夹失败");
                                }
                            });
                        }
                    }
                }
            }
        });

        // 子文件夹点击事件
        mListView.setOnItemClickListener(new OnMultiItemClickListener() {
            @Override
            public void onMultiItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the JSONObject folders handed to the adapter in populateData.
                JSONObject jo = (JSONObject) parent.getItemAtPosition(position);
                // 子文件夹跳转
                Intent intent = new Intent(FileMoveListActivity.this, FileMoveListActivity.class);
                intent.putExtra("Id", mId);
                // Both ids become the tapped folder: the new level lists its children, and
                // pressing move there targets it.
                intent.putExtra("ParentId", (String) JSONHelper.get(jo, "id", ""));
                intent.putExtra("SortId", (String) JSONHelper.get(jo, "id", ""));
                intent.putExtra("ParentTitle", (String) JSONHelper.get(jo, "name", ""));
                intent.putExtra("QuerySortId", mQuerySortId);
                intent.putExtra("Title", mTitle);
                intent.putExtra("IsFolder", mIsFolder);
                intent.putExtra("IsHasSort", mIsHasSort);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initDatas() {
        // 加载文件夹
        mModel3DPresenter.getSortFileList(BaseApplication.getInstance().getFirstPageIndex(), 3000, mSortId, mIOAuthCallBack);
    }

    @Override
    protected void populateData(String json) {
        BaseModel model = new BaseResultListModel(json);
        // On a failed result nothing is shown and the list stays as it was.
        if (model.mIsSuccess) {
            List<JSONObject> list = (List<JSONObject>) model.ToList();
            if (list == null || list.size() == 0) {
                mParentLinearLayout.showOnFailNoDataView();
                return;
            }

            // 加载文件夹
            List<JSONObject> folders = new ArrayList<JSONObject>();
            // Keeps entries whose viewModelsType is "1" and whose id differs from the moved item,
            // so a folder is not offered as its own destination; for children [folder A, a file,
            // the moved folder] only A remains.
            for (JSONObject jo : list) {
                String id = (String) JSONHelper.get(jo, "id", "");
                String viewModelsType = (String) JSONHelper.get(jo, "viewModelsType", "");
                if (!id.equals(mId) && viewModelsType.equals("1")) {
                    folders.add(jo);
                }
            }
            // The empty view also appears when the level has only files or only the moved folder
            // itself.
            if (folders.size() == 0) {
                mParentLinearLayout.showOnFailNoDataView();
                return;
            } else {
                mAdapter.setList(folders);
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {
        // On success the server's message is shown; a null or unsuccessful entity shows the fixed
        // failure text.
        UIHelper.showToast(FileMoveListActivity.this, (baseEntity == null || !baseEntity.isSuccess()) ?
                "移动文件夹失败" : baseEntity.getMessage());

        if (baseEntity != null && baseEntity.isSuccess()) {
            // Same stack teardown as the cancel button, run only after a successful move.
            for (int i = ActivityStackHelper.getAppManager().getActivityStack().size() - 1; i >= 0; i--) {
                Activity activity = ActivityStackHelper.getAppManager().getActivityStack().get(i);
                if (activity.getLocalClassName().contains("FileMoveListActivity")) {
                    ActivityStackHelper.getAppManager().finishActivity(activity);
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Every error, whatever its message, shows the same failure text.
        UIHelper.showToast(FileMoveListActivity.this, "移动文件夹失败");
    }
}
