/*
 * Lists offline files stored per user as a JSON array and lets the user filter them. A file can be
 * opened in a web view backed by a local page or deleted through a popup menu. initList reads the
 * saved array and hands it to FilterHelper, whose callback either pushes the filtered rows into
 * FileListAdapter or shows the empty state. Two lists are kept: mAllList holds every stored entry
 * and the adapter holds the filtered rows. A delete therefore removes from both and writes
 * mAllList back under the same key.
 */
package com.android.spiderscan.activity.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.FileListAdapter;
import com.android.spiderscan.activity.helper.FilterHelper;
import com.android.spiderscan.activity.helper.ModelHelper;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.base.BaseListViewFragment;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.common.view.NavBarListPopupWindowNew2;
import com.android.spiderscan.mvp.entity.UserInfoEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * 离线文件
 */

public class UnlineFragment extends BaseListViewFragment implements FileListAdapter.OnFileClickListener {

    @BindView(R.id.common_btn_back)
    ImageButton commonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView commonTxtTitle;
    @BindView(R.id.common_btn_right)
    ImageButton commonBtnRight;
    @BindView(R.id.common_v_line)
    View commonVLine;
    @BindView(R.id.unline_view_line)
    View unlineVLine;

    /**
     * Layout of the file popup. It is inflated once and reused for every file, so each onClick
     * resets its items and listeners.
     */
    private View contentView;
    private PopupWindow mPopupWindow;
    private FileListAdapter mFileListAdapter;
    private FilterHelper mFilterHelper;
    /**
     * Unfiltered entries; this is the list written back to storage after a delete.
     */
    private List<JSONObject> mAllList;
    /**
     * False until the first onResume; after that, each resume reloads the list.
     */
    private boolean mIsResumeFirstInto;

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this,mView);

        commonBtnBack.setVisibility(View.GONE);
        commonVLine.setVisibility(View.GONE);
        commonTxtTitle.setText("离线文件");

        //右上角的选项
        commonBtnRight.setVisibility(View.VISIBLE);
        commonBtnRight.setImageResource(R.mipmap.navbar_icon_add);
        new NavBarListPopupWindowNew2(getActivity(), commonBtnRight);

        mFilterHelper = new FilterHelper(getActivity(), mView);

        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.file_item_pop, null);
        mPopupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    @Override
    protected void bindListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Missing fields fall back to empty strings, so an entry without unlineFolder
                // still opens the page with an empty folder extra.
                JSONObject object = (JSONObject) parent.getItemAtPosition(position);
                String title = JSONUtil.get(object, "name", "");
                String modelType = JSONUtil.get(object, "type", "");
                String unlineFolder = JSONUtil.get(object, "unlineFolder", "");

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("Title", title);
                // The page loads from a local address on port 2000. The entry's folder and its
                // model type, mapped by ModelHelper, are passed alongside.
                intent.putExtra("Url", "http://localhost:2000/index.html");
                intent.putExtra("UnlineFolder", unlineFolder);
                intent.putExtra("ModelType", ModelHelper.modelFileType(modelType));
                intent.putExtra("IsShowUnline", true);
                startActivity(intent);
            }
        });

        // Both callbacks end in onLoadFail. Success passes (true, 0) after updating the adapter;
        // failure passes (false, 3), the same call used when nothing is stored.
        mFilterHelper.setOnFilterCallbackListener(new FilterHelper.OnFilterCallbackListener() {
            @Override
            public void onSuccess(List<JSONObject> filterList) {
                mFileListAdapter.setList(filterList);
                mFileListAdapter.notifyDataSetChanged();
                onLoadFail(true, 0);
            }

            @Override
            public void onFail() {
                onLoadFail(false, 3);
            }
        });
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.unline_fragment;
    }

    @Override
    protected void initList() {
        // The key is the user id followed by "unline"; for user 42 that is "42unline".
        DBModel userdbModel = DBModel.get(getUserId() + "unline");
        // Empty text and "[]" both count as no files. "[]" is also what an emptied list prints as
        // when a delete saves it.
        if (userdbModel != null && !TextUtils.isEmpty(userdbModel.Description) &&
                !userdbModel.Description.equals("[]")) {
            String des = userdbModel.Description;
            List<JSONObject> list = JSONHelper.getList(JSONHelper.getStringToJsonArray(des));
            // The full list is kept before filtering so that deletes can rewrite it completely.
            mAllList = list;

            //过滤
            mFilterHelper.setList(list);
            mFilterHelper.setFilterList(list);
            // Uses the same flag set as populateListData, so both load paths filter the same way.
            mFilterHelper.filter(true, true, false, true);

            mPullToRefreshFinish.refreshFinish(0);
        } else {
            onLoadFail(false, 3);
        }
    }

    @Override
    protected List<JSONObject> populateListData(List list) {
        // Runs the same filtering on the given list and returns the helper's filtered list for
        // display, while mAllList keeps the unfiltered one.
        mAllList = list;
        //过滤
        mFilterHelper.setList(list);
        mFilterHelper.setFilterList(list);
        mFilterHelper.filter(true, true, false, true);

        return mFilterHelper.getFilterList();
    }

    @Override
    protected BaseJsonAdapter getBaseJsonAdapter() {
        // Passing this registers the fragment as the adapter's file click listener, which leads to
        // onClick(View, JSONObject) below.
        mFileListAdapter = new FileListAdapter(getActivity(), "3", this);
        return mFileListAdapter;
    }

    @Override
    protected void initOthers() {
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_e5)));
        // The 0.5 dp height is converted to pixels so the divider stays thin across screen
        // densities.
        mListView.setDividerHeight(UIHelper.dip2px(getActivity(), 0.5f));
    }

    //获取用户的id
    private String getUserId() {
        // Reads the cached user entity from shared preferences. Returns an empty id when the
        // entity or its item is missing.
        UserInfoEntity mUserInfoEntity = null;
        mUserInfoEntity = (UserInfoEntity) SharedPrefHelper.getObject(getActivity(),
                "UserInfoEntity", UserInfoEntity.class);
        String userId = "";
        if (mUserInfoEntity != null && mUserInfoEntity.getItem() != null) {
            userId = mUserInfoEntity.getItem().getUserId();
        }

        return userId;
    }

    @Override
    public void onResume() {
        super.onResume();

        StatusBarUtil.setStatusBar(getActivity(), R.color.white, false);

        // The first resume only sets the flag. Later resumes call initList so the list matches the
        // stored data again.
        if (mIsResumeFirstInto) {
            initList();
        } else {
            mIsResumeFirstInto = true;
        }
    }

    @Override
    public void onClick(View v, final JSONObject object) {
        final String title = JSONUtil.get(object, "name", "");

        //初始化控件
        contentView.findViewById(R.id.file_item_pop_txt_info).setVisibility(View.GONE);
        contentView.findViewById(R.id.file_item_pop_txt_share).setVisibility(View.GONE);
        contentView.findViewById(R.id.file_item_pop_txt_unline_cache).setVisibility(View.GONE);
        contentView.findViewById(R.id.file_item_pop_txt_move).setVisibility(View.GONE);
        contentView.findViewById(R.id.file_item_pop_v_line).setVisibility(View.GONE);
        contentView.findViewById(R.id.file_item_pop_v_line2).setVisibility(View.GONE);
        contentView.findViewById(R.id.file_item_pop_v_line3).setVisibility(View.GONE);

        //删除
        final TextView txtDeleted = (TextView) contentView.findViewById(R.id.file_item_pop_txt_deleted);
        txtDeleted.setVisibility(View.VISIBLE);
        // The listener is replaced on each call so that it captures the current object and title.
        txtDeleted.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.logout_dialog_tips,
                        null);
                TextView txtTitle = (TextView) view.findViewById(R.id.logout_txt_title);
                txtTitle.setVisibility(View.VISIBLE);
                TextView txtText = (TextView) view.findViewById(R.id.logout_txt_text);

                // A missing viewModelsType counts as "0". Only "0" gets a confirm dialog; for any
                // other value, the tap just closes the popup.
                String type = JSONUtil.get(object, "viewModelsType", "0");
                if (type.equals("0")) {
                    txtTitle.setText("删除提示");
                    txtText.setText("确定删除" + title + "？");
                    DialogHelper.customAlert(getActivity(), "确定", "取消", view,
                            new DialogHelper.OnAlertConfirmClick() {
                                @Override
                                public void OnClick() {
                                    // Removes the entry from both the shown filtered list and the
                                    // full list, so it stays gone even if the filters change.
                                    mFileListAdapter.getList().remove(object);
                                    mAllList.remove(object);
                                    mFileListAdapter.notifyDataSetChanged();

                                    // An emptied visible list shows the same state as having
                                    // nothing stored.
                                    if (mFileListAdapter.getList().size() == 0) {
                                        onLoadFail(false, 3);
                                    }

                                    // Saves the full list, not the filtered one, so entries hidden
                                    // by the current filter are kept.
                                    DBModel.saveOrUpdate(getUserId() + "unline",
                                            mAllList.toString());
                                }
                            }, null);
                }

                // Runs once the dialog has been requested, without waiting for confirmation, so
                // the popup closes either way.
                mPopupWindow.dismiss();
            }
        });

        RelativeLayout rlPop = (RelativeLayout) contentView.findViewById(R.id.file_item_pop_rl);
        rlPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // Drops below unlineVLine, centered horizontally.
        mPopupWindow.showAsDropDown(unlineVLine, 0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
