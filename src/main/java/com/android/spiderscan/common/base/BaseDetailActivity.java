/*
 * Provides a base for detail screens. It replaces the content root with a CustomLinearLayout that
 * holds a header and the subclass layout. The shared callback switches that layout between
 * loading, no-network, no-data, failure and content views as a request goes on. Only the first
 * load shows the loading and no-network views, and a reload from the failure view calls initData
 * again. setContentView is redirected into the same container, below the header.
 */
package com.android.spiderscan.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.models.BaseResultModel;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.view.CustomLinearLayout;

public abstract class BaseDetailActivity extends BaseActivity {

    protected ImageButton mBtnCommonBack;

    protected TextView mTxtCommonTitle;

    protected TextView mTxtCommonRight;

    protected ImageButton mBtnCommonRight;

    protected ImageButton mBtnCommonAction;

    protected CustomLinearLayout mParentLinearLayout;

    /**
     * Stays true until the first response that parses as successful.
     */
    protected boolean mIsFirstIn = true;

    /**
     * False when the first load started without network. A later onFailue then leaves the
     * no-network view in place.
     */
    protected boolean mIsIntoStart = true;

    protected View mVHeader;

    private void initContentView(int layoutId) {
        // The whole content frame is cleared so that the custom layout becomes its only child.
        ViewGroup rootViewGroup = (ViewGroup) this.findViewById(android.R.id.content);
        rootViewGroup.removeAllViews();
        mParentLinearLayout = (CustomLinearLayout) LayoutInflater.from(this).inflate(R.layout.common_base_detail_rootview, null);
        // Zero selects the default common header with a back button that calls finish. Any other
        // value is inflated, tagged the same way and handed to initCommonHeaderView.
        if (getCommonHeaderLayout() == 0) {
            mVHeader = getLayoutInflater().inflate(R.layout.common_head, null);
            mVHeader.setTag("header");
            mBtnCommonBack = (ImageButton) mVHeader.findViewById(R.id.common_btn_back);
            mTxtCommonTitle = (TextView) mVHeader.findViewById(R.id.common_txt_title);
            mTxtCommonRight = (TextView) mVHeader.findViewById(R.id.common_txt_right_text);
            mBtnCommonAction = (ImageButton) mVHeader.findViewById(R.id.common_btn_action);
            mBtnCommonRight = (ImageButton) mVHeader.findViewById(R.id.common_btn_right);
            mBtnCommonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        else {
            mVHeader = getLayoutInflater().inflate(getCommonHeaderLayout(), null);
            mVHeader.setTag("header");
            initCommonHeaderView(mVHeader);
        }
        // Index 0 keeps the header above every view added later.
        mParentLinearLayout.addView(mVHeader, 0);
        mParentLinearLayout.setOnReloadListener(new CustomLinearLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload runs initData again, which makes the subclass repeat its request.
                initData();
            }
        });
        rootViewGroup.addView(mParentLinearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(this).inflate(layoutId, mParentLinearLayout, true);
    }

    @Override
    public void setContentView(int layoutId) {
        // Subclass layouts go inside mParentLinearLayout, below the header. That field is null
        // until initContentView runs in bindLayoutId, so setContentView can only be used from
        // bindLayoutIds onward.
        LayoutInflater.from(this).inflate(layoutId, mParentLinearLayout, true);
    }

    @Override
    public void setContentView(View view) {
        mParentLinearLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mParentLinearLayout.addView(view, params);
    }

    @Override
    protected void bindLayoutId() {
        // The frame is built first, so the setContentView calls that subclasses make in
        // bindLayoutIds land inside it.
        initContentView(R.layout.common_base_detail_activity);
        bindLayoutIds();
    }

    protected int getCommonHeaderLayout() {
        return 0;
    }

    protected void initCommonHeaderView(View view) {
    }

    @Override
    protected void bindViewId() {
        bindViewIds();
    }

    @Override
    protected void bindListener() {
        bindListeners();
    }

    /**
     * Subclasses pass this callback to their requests. It shows the loading and error views in the
     * container and hands the raw text of successful responses to populateData.
     */
    protected IOAuthCallBack mIOAuthCallBack = new IOAuthCallBack() {
        @Override
        public void onStart() {
            if (mIsFirstIn) {
                // On the first load, no network shows the no-network view and skips the loading
                // view. Later calls after a success change nothing here.
                if (!mParentLinearLayout.isNetworkConnected()) {
                    mParentLinearLayout.showOnFailNoNetworkView();
                    mIsIntoStart = false;
                }
                else {
                    mIsIntoStart = true;
                    mParentLinearLayout.startOnLoadView();
                }
            }
        }

        @Override
        public void onSuccess(String t) {
            BaseResultModel resultModel = new BaseResultModel(t);
            // The response is parsed to get its success flag and result code.
            if (resultModel.mIsSuccess) {
                mIsFirstIn = false;
                populateData(t);
                mParentLinearLayout.showAllChildView();

            }
            else {
                // Result code 400 shows the no-data view and any other failure code shows the
                // generic failure view. These run whether or not it is the first load.
                if (resultModel.mResultCode == 400) {
                    mParentLinearLayout.showOnFailNoDataView();
                }
                else {
                    mParentLinearLayout.showOnFailView();
                }
            }
        }

        @Override
        public void onFailue(String strMsg) {
            // The no-data view is shown only during the first load and only if that load began
            // with network.
            if (mIsFirstIn && mIsIntoStart) {
                mParentLinearLayout.showOnFailNoDataView();
            }
        }
    };

    protected abstract void populateData(String strMsg);

    protected abstract void bindLayoutIds();

    protected abstract void bindViewIds();

    protected abstract void bindListeners();

    @Override
    protected void initData() {
        initDatas();
    }

    protected abstract void initDatas();
}
