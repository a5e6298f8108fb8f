/*
 * Shows the shared-model records for one status in a list, and opens a detail screen when a row is
 * tapped. The hooks overridden from BaseListViewFragment share their state: bindLayoutId reads the
 * status and creates the presenter, and initList then uses both of these to request one large page
 * through mIOAuthCallBack. populateListData passes the raw result to FilterHelper and returns the
 * filtered list for the adapter. Filter callbacks later replace the adapter's list directly. Every
 * resume after the first reloads the list.
 */
package com.android.spiderscan.activity.share;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.ShareListAdapter;
import com.android.spiderscan.activity.helper.FilterHelper;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.base.BaseListViewFragment;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;

import java.util.List;

import org.json.JSONObject;

public class ShareTabNewFragment extends BaseListViewFragment {

    @BindView(R.id.common_rl_header)
    RelativeLayout commonRlHeader;
    @BindView(R.id.common_btn_back)
    ImageButton commonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView commonTxtTitle;
    @BindView(R.id.common_btn_right)
    ImageButton commonBtnRight;
    @BindView(R.id.common_v_line)
    View commonVLine;

    /**
     * Created in getBaseJsonAdapter and kept here so the filter callbacks can swap its list
     * without going through populateListData.
     */
    private ShareListAdapter mShareListAdapter;
    private Model3DPresenter mModel3DPresenter;
    /**
     * Status string sent with each list request; it stays null when the fragment has no arguments.
     */
    private String mStatus;
    private FilterHelper mFilterHelper;
    /**
     * False until the first onResume and true from then on, so it records that the fragment has
     * been resumed before.
     */
    private boolean mIsResumeFirstInto;

    /**
     * The status is stored under the key "Status", which bindLayoutId reads back from the
     * arguments.
     */
    public static ShareTabNewFragment newInstance(String status) {
        ShareTabNewFragment fragment = new ShareTabNewFragment();
        Bundle b = new Bundle();
        b.putString("Status", status);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int bindLayoutId() {

        // initList calls this presenter, so it must exist before any list request is made; the
        // second argument is null.
        mModel3DPresenter = new Model3DPresenter(getActivity(), null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mStatus = bundle.getString("Status");
        }
        return R.layout.share_tab;
    }

    @Override
    protected void bindViewId() {
        // FilterHelper gets the inflated root view before ButterKnife binds the header fields, and
        // is marked as working on share data.
        mFilterHelper = new FilterHelper(getActivity(), mView);
        mFilterHelper.setIsShare(true);
        ButterKnife.bind(this, mView);
        commonRlHeader.setVisibility(View.GONE);
    }

    @Override
    protected void bindListener() {

        //点击列表事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are JSONObject items from the adapter; the object is passed to the detail
                // screen as its string form.
                JSONObject json = (JSONObject) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ShareFileInfoActivity.class);
                // An empty string is sent when no stored user info is found.
                intent.putExtra("UserId", getUserId());
                intent.putExtra("Json", json.toString());
                startActivity(intent);
            }
        });

        mFilterHelper.setOnFilterCallbackListener(new FilterHelper.OnFilterCallbackListener() {
            @Override
            public void onSuccess(List<JSONObject> filterList) {
                // A successful filter bypasses populateListData and puts the filtered list
                // straight into the adapter.
                mShareListAdapter.setList(filterList);
                mShareListAdapter.notifyDataSetChanged();
                // Success reports through onLoadFail with true and 0, while failure passes false
                // and 3.
                onLoadFail(true, 0);
            }

            @Override
            public void onFail() {
                onLoadFail(false, 3);
            }
        });
    }



    @Override
    protected void initList() {
        mPageIndex = BaseApplication.getInstance().getFirstPageIndex();
        // With a page size of 3000, a single request fetches the whole set that FilterHelper then
        // filters locally.
        mPageSize = 3000;
        //1. 获取所有3D打印信息
        mModel3DPresenter.getModelShareInfosList(mStatus, mPageIndex, mPageSize, mIOAuthCallBack);
    }

    //获取用户ID
    private String getUserId() {
        // Returns "" when the saved UserInfoEntity or its item is missing.
        String id = "";
        UserInfoEntity entity = (UserInfoEntity) SharedPrefHelper.getObject(getActivity(), "UserInfoEntity", UserInfoEntity.class);
        if (null != entity && null != entity.getItem()) {
            id = entity.getItem().getUserId();
        }
        return id;
    }

    @Override
    protected BaseJsonAdapter getBaseJsonAdapter() {
        mShareListAdapter = new ShareListAdapter(getActivity());
        return mShareListAdapter;
    }

    @Override
    protected List<JSONObject> populateListData(List list) {
        // The full list and the working filter list both start as the raw result, so filtering
        // begins from the complete data.
        mFilterHelper.setList(list);
        mFilterHelper.setFilterList(list);
        //默认全部显示
        mFilterHelper.filter(true, true, false, true);
        return mFilterHelper.getFilterList();
    }

    /**
     * 单独定义
     */
    @Override
    protected void initOthers() {
        //分割线
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_e5)));
        // The 0.5dp divider height is converted to pixels for the current screen density.
        mListView.setDividerHeight(UIHelper.dip2px(getActivity(), 0.5f));
    }


    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBar(getActivity(), R.color.white, false);
        // The first resume only sets the flag; later resumes, for example on return from
        // ShareFileInfoActivity, request the list again.
        if (mIsResumeFirstInto) {
            //不是第一次进入，则需要刷新
            initList();
        }
        else {
            mIsResumeFirstInto = true;
        }
    }
}
