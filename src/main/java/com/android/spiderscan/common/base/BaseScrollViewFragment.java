/*
 * Base fragment for pages that show one pull-to-refresh scroll view holding subclass content, or,
 * in its place, one of four failure layouts. initOther builds the views, listeners and adapter,
 * and initData starts the first auto refresh. Each refresh goes through onRefresh and inits to the
 * subclass init, which reports back through mIOAuthCallBack for a single response or mListCallBack
 * for paged lists. Good single responses are cached in DBModel under dbModelName() and shown again
 * when the network or parsing fails. mPageIndex, mIsLoadMoreComplete and the footer views are
 * shared between the scroll-to-bottom listener, mListCallBack and onLoadMore.
 */
package com.android.spiderscan.common.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.helper.CountDownHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.models.BaseModel;
import com.android.spiderscan.common.models.BaseResultDetailModel;
import com.android.spiderscan.common.models.BaseResultListModel;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.SystemUtil;
import com.android.spiderscan.common.view.CustomGridView;
import com.android.spiderscan.common.view.CustomListView;
import com.android.spiderscan.common.view.pull.OnAbleviewScrollChangedListener;
import com.android.spiderscan.common.view.pull.PullToRefreshLayout;
import com.android.spiderscan.common.view.pull.pullableview.PullableScrollView;

import java.util.List;

/**
 * Subclasses supply the content through addViewToLayout and the requests through init and
 * initLoadMore, and override the boolean hooks to switch refresh, load-more and list wiring on.
 */
public abstract class BaseScrollViewFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Set only by onLoadMore, so it stays null until the first load-more; mListCallBack checks it
     * before finishing.
     */
    protected PullToRefreshLayout mPullToRefreshLayoutMore;
    /**
     * Set by onRefresh; the callbacks finish on it whenever mIsRefresh is false.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    protected PullableScrollView mPullableScrollView;
    /**
     * Receives the subclass view, the footer spinner and the end-of-list footer; hidden whenever a
     * failure layout is shown.
     */
    protected LinearLayout mLlAllLayout;

    //文字注解
    protected TextView mTxtNoDataStr;
    protected TextView mTxtNoNetWorkStr;
    protected TextView mTxtLoadStr;

    private TextView mTxtNoData;
    private TextView mTxtNoNetWork;
    private TextView mTxtLoad;
    private TextView mTxtNoHasStr;

    protected TextView mTxtLoadDataSuccess;
    /**
     * Bottom spinner built from the refresh head layout; callers remove it before adding it, so it
     * sits once at the end of mLlAllLayout.
     */
    private View mFooterRefreshingView;
    private TextView mTvState;

    /**
     * initData clears it after the first auto refresh; mIOAuthCallBack.onStart sets it back when
     * it replays the cache, so a later initData refreshes again.
     */
    protected boolean mIsFirstIn = true;
    protected boolean mIsOnlyListView;
    /**
     * Gate for load-more: onScrolledToBottom acts only while this is false and sets it true at
     * once, so repeated scroll events start one load until a callback reopens it.
     */
    protected boolean mIsLoadMoreComplete = true;//默认加载更多已结束
    /**
     * True once the end-of-list footer is added; mIOAuthCallBack.onFailue re-adds the spinner only
     * while this is false.
     */
    protected boolean mIsAddFooterView;
    protected boolean mIsShowLoadMore;
    protected boolean mIsShowTopRefresh;
    /**
     * False for a pull-down refresh, true for a load-more; the callbacks use it to pick
     * refreshFinish or loadmoreFinish.
     */
    protected boolean mIsRefresh;
    /**
     * Lets inits use a 1 ms delay on its first call and 400 ms afterwards.
     */
    protected boolean mIsFirstLoad;
    private RotateAnimation mRefreshingAnimation;
    private ImageView mIvRefreshing;
    private CountDownHelper mCountDownBuilder;
    private RelativeLayout mVgLoadDataFailNoNetwork;
    private RelativeLayout mVgLoadDataFail;
    private RelativeLayout mVgLoadDataFailNoData;
    private RelativeLayout mVgLoadDataFailNoHas;

    protected PullToRefreshLayout mPtrl;
    /**
     * Written by inits and reused as the delay before initLoadMore on scroll to bottom.
     */
    private int mDelayMillis;
    private LinearLayout mLlLoadFailLayout;

    protected BaseJsonAdapter mBaseJsonAdapter;
    private View mAddViewToLayout;
    /**
     * Next page to request: reset to the application's first index on refresh or retry, and raised
     * by one after each non-empty list page.
     */
    protected int mPageIndex;
    protected int mPageSize;
    /**
     * Set when a request starts; onSuccess and onFailue then go past the no-network branch even if
     * the connection check fails later.
     */
    protected boolean mIsIntoStart;

    @Override
    protected void initOther() {
        super.initOther();
        // Child 0 is hidden when getIsShowTopRefresh returns true and shown otherwise, while child
        // 2 is shown only when getIsShowLoadMore returns true.
        mPtrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mPtrl.setOnRefreshListener(this);
        mIsShowTopRefresh = getIsShowTopRefresh();
        if (mIsShowTopRefresh) {
            mPtrl.getChildAt(0).setVisibility(View.GONE);
        } else {
            mPtrl.getChildAt(0).setVisibility(View.VISIBLE);
        }
        mIsShowLoadMore = getIsShowLoadMore();
        if (!mIsShowLoadMore) {
            mPtrl.getChildAt(2).setVisibility(View.GONE);
        } else {
            mPtrl.getChildAt(2).setVisibility(View.VISIBLE);
        }
        mPtrl.setPullDown(isPullDown());
        mPtrl.setPullUp(isPullUp());
        // With the default true, scrolling to the bottom starts nothing until a list page reopens
        // loading.
        mIsLoadMoreComplete = isLoadMoreComplete();

        mPullableScrollView = (PullableScrollView) findViewById(R.id.refresh_scroll);
        mLlAllLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        mAddViewToLayout = addViewToLayout();
        // addViewToLayout is called only here, so the subclass view is added once per view
        // creation.
        mLlAllLayout.addView(mAddViewToLayout);
        // Inflated without a parent so it can be added to and removed from mLlAllLayout at will.
        mFooterRefreshingView = LayoutInflater.from(getActivity()).inflate(
                R.layout.common_refresh_head, null);
        ImageView mIvPullIcon = (ImageView) mFooterRefreshingView
                .findViewById(R.id.pull_icon);
        mIvPullIcon.setVisibility(View.GONE);
        mIvRefreshing = (ImageView) mFooterRefreshingView
                .findViewById(R.id.refreshing_icon);
        mIvRefreshing.setVisibility(View.VISIBLE);
        mTvState = (TextView) mFooterRefreshingView
                .findViewById(R.id.state_tv);
        mTvState.setText("正在加载中...");
        mRefreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                getActivity(), R.anim.rotating);
        // A linear interpolator keeps the spinner turning at a steady speed.
        mRefreshingAnimation.setInterpolator(new LinearInterpolator());

        mLlLoadFailLayout = (LinearLayout) findViewById(R.id.common_ll_load_fail);
        int tempScrrenWidth = UIHelper.getScreenWidth(getActivity());
        //没网络的时候
        mVgLoadDataFailNoNetwork = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_default_load_no_network, null);
        mTxtNoNetWorkStr = (TextView) mVgLoadDataFailNoNetwork.findViewById(R.id.default_load_no_network_txt_str);
        mTxtNoNetWork = (TextView) mVgLoadDataFailNoNetwork.findViewById(R.id.default_load_no_network_txt_load);
        ImageView ivNoNetwork = (ImageView) mVgLoadDataFailNoNetwork.findViewById(R.id.default_load_no_network_iv_image);
        // Image size follows screen width: on a 1080 px screen it is (int)(1080*0.5466)=590 wide
        // and (int)(1080*0.40524924)=437 high.
        UIHelper.setLayoutParams(ivNoNetwork, (int) (tempScrrenWidth * 0.5466), (int) (tempScrrenWidth * 0.40524923999999996));
        //没有数据的时候
        mVgLoadDataFailNoData = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_default_load_no_data, null);
        mTxtNoDataStr = (TextView) mVgLoadDataFailNoData.findViewById(R.id.default_load_no_data_txt_str);
        mTxtNoData = (TextView) mVgLoadDataFailNoData.findViewById(R.id.default_load_no_data_txt_load);
        ImageView ivNoData = (ImageView) mVgLoadDataFailNoData.findViewById(R.id.default_load_no_data_iv_image);
        UIHelper.setLayoutParams(ivNoData, (int) (tempScrrenWidth * 0.5466), (int) (tempScrrenWidth * 0.40524923999999996));
        //加载失败的时候
        mVgLoadDataFail = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_default_load_fail, null);
        mTxtLoadStr = (TextView) mVgLoadDataFail.findViewById(R.id.default_load_txt_text);
        mTxtLoad = (TextView) mVgLoadDataFail.findViewById(R.id.default_load_txt_load);
        //没有该页面时
        mVgLoadDataFailNoHas = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_default_load_no_has, null);
        mTxtNoHasStr = (TextView) mVgLoadDataFailNoHas.findViewById(R.id.default_load_txt_no_has_str);
        //加载完成
        mTxtLoadDataSuccess = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.common_load_success_bot, null);
        mTxtLoadDataSuccess.setOnClickListener(null);

        // Each of the three retry buttons resets the page index, shows the loading dialog and runs
        // inits, as a pull-down does, but leaves mIsRefresh and the stored layouts as they are.
        mTxtNoNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageIndex = mBaseApplication.getFirstPageIndex();
                UIHelper.showOnLoadingDialog(getActivity(), "正在努力加载中...");
                inits();
            }
        });

        mTxtNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageIndex = mBaseApplication.getFirstPageIndex();
                UIHelper.showOnLoadingDialog(getActivity(), "正在努力加载中...");
                inits();
            }
        });

        mTxtLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageIndex = mBaseApplication.getFirstPageIndex();
                UIHelper.showOnLoadingDialog(getActivity(), "正在努力加载中...");
                inits();
            }
        });
        // Used only for error type 4: each tick rewrites the page-missing text with the tick value
        // in colour, and finishing closes the host activity.
        mCountDownBuilder = new CountDownHelper(new CountDownHelper.OnCountRunning() {

            @Override
            public void onRuning(long tick) {
                mTxtNoHasStr.setText(Html.fromHtml("页面在" + "<font color='#893E20'>" + tick + "</font>" + "秒后自动跳转到上一页"));
            }

            @Override
            public void onFinished() {
                getActivity().finish();
            }
        });
        mPullableScrollView.setOnAbleviewScrollChangedListener(new OnAbleviewScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                // Checking then setting the gate keeps scroll events from queuing several
                // initLoadMore calls.
                if (!mIsLoadMoreComplete) {
                    mIsLoadMoreComplete = true;
                    mIvRefreshing.startAnimation(mRefreshingAnimation);
                    // Waits mDelayMillis, the value inits last chose, so 1 ms or 400 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initLoadMore();
                        }
                    }, mDelayMillis);
                }
            }

            @Override
            public void onScrolledToTop() {
            }
        });

        mTvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the footer shows the failure text set by
                // mListCallBack.onFailue; taps while loading do nothing. The spinner icon and
                // animation are restored first.
                if (mTvState != null && mTvState.getText().equals("加载失败，点击重试")) {
                    mTvState.setText("正在加载中...");
                    mIvRefreshing.setBackgroundResource(R.mipmap.common_refreshing);
                    mIvRefreshing.startAnimation(mRefreshingAnimation);
                    initLoadMore();
                }
            }
        });
        mPageIndex = mBaseApplication.getFirstPageIndex();
        mPageSize = mBaseApplication.getFirstPageSize();
        mBaseJsonAdapter = getBaseListAdapter();
        // If the subclass view is itself a list or grid it gets the adapter; otherwise
        // getListView() gets it, when present.
        if (mAddViewToLayout instanceof AbsListView) {
            ((AbsListView) mAddViewToLayout).setAdapter(mBaseJsonAdapter);
        } else {
            if (getListView() != null) {
                getListView().setAdapter(mBaseJsonAdapter);
            }
        }
    }

    /**
     * Called once from initOther; the result is added to mLlAllLayout.
     */
    protected abstract View addViewToLayout();

    /*
     * 获取ListView
	 */
    protected AbsListView getListView() {
        // With null, mIOAuthCallBack.onSuccess skips putting the spinner back, and the adapter
        // attaches only if addViewToLayout returned an AbsListView.
        return null;
    }

    /*
     * 获取ListView的一个Adapter
     */
    protected BaseJsonAdapter getBaseListAdapter() {
        // Pages that use mListCallBack return here the adapter it fills with setList and
        // appendList.
        return null;
    }

    /*
     * 是否是ListView（GridView）的布局
     */
    protected boolean isOnlyListView() {
        // When true, an empty page with an empty adapter shows the no-data layout instead of the
        // end-of-list footer.
        return mIsOnlyListView;
    }

    /*
     * 获取是否加载更多
	 */
    protected boolean getIsShowLoadMore() {
        // Returns the field, false unless set; initOther uses it to show the load-more child and
        // onLoadMore to decide whether to load.
        return mIsShowLoadMore;
    }

    /*
     * 获取是否顶部刷新
     */
    protected boolean getIsShowTopRefresh() {
        // Returns the field, false unless set; initOther hides child 0 when it is true.
        return mIsShowTopRefresh;
    }

    /*
	 * 获取自定义GrideView
	 */
    protected CustomGridView getCustomGridView() {
        // Two-column grid, full width and wrap-content height, with a transparent selector and 10
        // dp padding on every side.
        CustomGridView customGridView = new CustomGridView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        customGridView.setLayoutParams(params);
        customGridView.setNumColumns(2);
        customGridView.setSelector(R.color.transparent);
        customGridView.setPadding(UIHelper.dip2px(getActivity(), 10), UIHelper.dip2px(getActivity(), 10), UIHelper.dip2px(getActivity(), 10), UIHelper.dip2px(getActivity(), 10));
        return customGridView;
    }
    /*
     * 获取自定义ListView
     */
    protected CustomListView getCustomListView() {
        // List with a 1 px grey divider, transparent selector and 10 dp padding on every side.
        CustomListView customListView = new CustomListView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        customListView.setLayoutParams(params);
        customListView.setDividerHeight(1);
        customListView.setSelector(R.color.transparent);
        customListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_e5)));
        customListView.setPadding(UIHelper.dip2px(getActivity(), 10), UIHelper.dip2px(getActivity(), 10), UIHelper.dip2px(getActivity(), 10), UIHelper.dip2px(getActivity(), 10));
        return customListView;
    }

    /*
     * 是否下拉
     */
    protected boolean isPullDown() {
        // Passed to setPullDown in initOther.
        return true;
    }

    /*
     * 是否上拉
     */
    protected boolean isPullUp() {
        // Passed to setPullUp in initOther.
        return false;
    }

    /*
     * 是否加载更多显示完成
     */
    protected boolean isLoadMoreComplete() {
        // Seeds mIsLoadMoreComplete; returning false lets the first scroll to bottom start a
        // load-more before any list page.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A type 4 countdown still running would finish an activity that is no longer there.
        // The countdown exists only once the view was made.
        if (mCountDownBuilder != null) {
            mCountDownBuilder.cancel();
        }
    }

    @Override
    protected void initData() {
        // Runs only while mIsFirstIn is set: autoRefresh leads to onRefresh, and the content stays
        // hidden until a callback reveals it.
        if (mIsFirstIn) {
            mPtrl.autoRefresh();
            mIsFirstIn = false;
            mLlAllLayout.setVisibility(View.GONE);
        }
    }

    private void inits() {
        // Posting through a Handler runs init on a later message turn even with the 1 ms first
        // delay.
        if (!mIsFirstLoad) {
            mDelayMillis = 1;
            mIsFirstLoad = true;
        } else {
            mDelayMillis = 400;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, mDelayMillis);
    }

    /*
     * 获取数据库中的名字
     */
    protected String dbModelName() {
        // Key of the cached response in DBModel.
        return "";
    }

    /**
     * Starts the subclass request; results must come back through mIOAuthCallBack or
     * mListCallBack.
     */
    protected abstract void init();

    /**
     * Callback for single-response pages; it caches good responses and falls back to the cache on
     * failure.
     */
    protected IOAuthCallBack mIOAuthCallBack = new IOAuthCallBack() {
        @Override
        public void onFailue(String error) {
            //没网络时显示无网络布局；否则先用缓存中的数据填充，失败则显示加载失败布局
            if (!isNetworkConnected() && !mIsIntoStart) {
                onLoadFail(false, 1);
            } else {
                DBModel dModel = DBModel.get(dbModelName());
                // Cache is used only when it parses as a success; if populateData throws, the
                // entry is emptied so the bad text is not shown again.
                if (dModel != null && !TextUtils.isEmpty(dModel.Description)) {
                    BaseModel oResultModel = new BaseResultDetailModel(dModel.Description);
                    if (oResultModel.mIsSuccess) {
                        try {
                            populateData(dModel.Description);
                            // The spinner goes back so paging can continue from cached content.
                            if (!mIsAddFooterView) {
                                mLlAllLayout.removeView(mFooterRefreshingView);
                                mLlAllLayout.addView(mFooterRefreshingView);
                                mIsLoadMoreComplete = false;
                            }
                            onLoadFail(true, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DBModel.saveOrUpdate(dbModelName(), "");
                            onLoadFail(false, 2);
                        }
                    } else {
                        onLoadFail(false, 2);
                    }
                } else {
                    onLoadFail(false, 2);
                }
            }
            // Finishes with result 1 on whichever layout started the operation.
            if (!mIsRefresh) {
                mPullToRefreshLayout.refreshFinish(1);
            } else {
                mPullToRefreshLayoutMore.loadmoreFinish(1);
            }
            mIvRefreshing.clearAnimation();
            UIHelper.hideOnLoadingDialog();
        }

        @Override
        public void onStart() {
            // Set before the network check so later callbacks skip the no-network branch; cleared
            // again when there is no network.
            mIsIntoStart = true;
            if (!isNetworkConnected()) {
                onLoadFail(false, 1);
                mIsIntoStart = false;
            } else {
                // Shows the cache once, right after initData cleared mIsFirstIn.
                if (!mIsFirstIn) {
                    mIsFirstIn = true;
                    DBModel dModel = DBModel.get(dbModelName());
                    if (dModel != null && !TextUtils.isEmpty(dModel.Description)) {
                        BaseModel oResultModel = new BaseResultDetailModel(dModel.Description);
                        if (oResultModel.mIsSuccess) {
                            try {
                                populateData(dModel.Description);
                                onLoadFail(true, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                DBModel.saveOrUpdate(dbModelName(), "");
                                onLoadFail(false, 2);
                            }
                        } else {
                            onLoadFail(false, 2);
                        }
                    } else {
                        // Nothing cached: hide the failure layout while the request runs.
                        mLlLoadFailLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onSuccess(String response) {
            if (!isNetworkConnected() && !mIsIntoStart) {
                onLoadFail(false, 1);
            } else {
                // Empty body shows the no-data layout (type 3).
                if (TextUtils.isEmpty(response)) {
                    onLoadFail(false, 3);
                } else {
                    try {
                        BaseModel baseModel = new BaseResultDetailModel(response);
                        if (baseModel.mIsSuccess) {
                            // populateData runs only when the response differs from the cached
                            // text, so an unchanged response does not redraw the page.
                            DBModel dModel = DBModel.get(dbModelName());
                            if (dModel != null) {
                                if (!dModel.Description.equals(response)) {
                                    DBModel.saveOrUpdate(dbModelName(), response);
                                    populateData(response);
                                }
                            } else {
                                DBModel.saveOrUpdate(dbModelName(), response);
                                populateData(response);
                            }
                            if (getListView() != null) {
                                // After 800 ms the end-of-list footer is removed and the spinner
                                // placed last, reopening load-more.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (addFooterViewToLayout() != null) {
                                            mLlAllLayout.removeView(addFooterViewToLayout());
                                        }
                                        mLlAllLayout.removeView(mFooterRefreshingView);
                                        mLlAllLayout.addView(mFooterRefreshingView);
                                        mIsLoadMoreComplete = false;
                                    }
                                }, 800);
                            }
                            onLoadFail(true, 0);
                            if (!mIsRefresh) {
                                mPullToRefreshLayout.refreshFinish(0);
                            } else {
                                mPullToRefreshLayoutMore.loadmoreFinish(0);
                            }
                        } else {
                            // Result code 400 shows the page-missing layout, which starts the
                            // countdown; other failures show the load-failure layout.
                            if (baseModel.mResultCode == 400) {
                                onLoadFail(false, 4);
                            } else {
                                onLoadFail(false, 2);
                            }
                            if (!mIsRefresh) {
                                mPullToRefreshLayout.refreshFinish(1);
                            } else {
                                mPullToRefreshLayoutMore.loadmoreFinish(1);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoadFail(false, 2);
                    }
                }
                mIvRefreshing.clearAnimation();
                UIHelper.hideOnLoadingDialog();
            }
        }
    };

    // errorType：1 无网络，2 加载失败，3 无数据，4 页面不存在
    private void onLoadFail(boolean isSuccess, int errorType) {
        if (isSuccess) {
            mLlAllLayout.setVisibility(View.VISIBLE);
            mLlLoadFailLayout.setVisibility(View.GONE);
        } else {
            mLlLoadFailLayout.removeAllViews();
            if (errorType == 1) {
                mLlLoadFailLayout.addView(mVgLoadDataFailNoNetwork, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            }
            if (errorType == 2) {
                mLlLoadFailLayout.addView(mVgLoadDataFail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            if (errorType == 3) {
                mLlLoadFailLayout.addView(mVgLoadDataFailNoData, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            if (errorType == 4) {
                mLlLoadFailLayout.addView(mVgLoadDataFailNoHas, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Starts the countdown with 5; on finish the activity closes.
                mCountDownBuilder.Run(5);
            }
            if (errorType == 1 || errorType == 2) {
                DBModel dModel = DBModel.get(dbModelName());
                if (dModel != null && !TextUtils.isEmpty(dModel.Description)) {
                    BaseModel oResultModel = new BaseResultDetailModel(dModel.Description);
                    if (oResultModel.mIsSuccess) {
                        try {
                            populateData(dModel.Description);
                            mLlAllLayout.setVisibility(View.VISIBLE);
                            mLlLoadFailLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DBModel.saveOrUpdate(dbModelName(), "");
                            mLlAllLayout.setVisibility(View.GONE);
                            mLlLoadFailLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mLlAllLayout.setVisibility(View.GONE);
                        mLlLoadFailLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLlAllLayout.setVisibility(View.GONE);
                    mLlLoadFailLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mLlAllLayout.setVisibility(View.GONE);
                mLlLoadFailLayout.setVisibility(View.VISIBLE);
            }
            // Every failure path finishes the refresh or load-more with result 1.
            if (!mIsRefresh) {
                mPullToRefreshLayout.refreshFinish(1);
            } else {
                mPullToRefreshLayoutMore.loadmoreFinish(1);
            }
        }
    }

    private boolean isNetworkConnected() {
        return SystemUtil.isNetworkConnected(getActivity());
    }

    /*
	 * 用返回的数据填充页面
	 */
    protected abstract void populateData(String response);


	/*
	 * 用于某些页面增加Footer
	 */

    protected View addFooterViewToLayout() {
        // The end-of-list footer; subclasses return null to have none.
        return mTxtLoadDataSuccess;
    }

    /**
     * Callback for paged lists: it fills the adapter and moves the spinner and end-of-list footer.
     */
    protected IOAuthCallBack mListCallBack = new IOAuthCallBack() {
        @Override
        public void onSuccess(String response) {
            final BaseModel list = new BaseResultListModel(response);
            if (list.mIsSuccess) {
                final List mList = list.ToList();
                if (mList.size() > 0) {
                    // First page replaces the adapter contents, later pages append.
                    if (mPageIndex == mBaseApplication.getFirstPageIndex()) {
                        mBaseJsonAdapter.setList(mList);
                    } else {
                        mBaseJsonAdapter.appendList(mList);
                    }
                    mPageIndex++;
                    mBaseJsonAdapter.notifyDataSetChanged();
                    // After 900 ms the footers are adjusted. With mPageSize 10, a page of 7 adds
                    // the end-of-list footer, removes the spinner and closes loading; a page of 10
                    // keeps loading open.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsLoadMoreComplete) {
                                // The end-of-list footer is taken off only when the adapter holds
                                // more than 2 items.
                                if (addFooterViewToLayout() != null && mBaseJsonAdapter.size() > 2) {
                                    mLlAllLayout.removeView(addFooterViewToLayout());
                                }
                                mLlAllLayout.removeView(mFooterRefreshingView);
                                mLlAllLayout.addView(mFooterRefreshingView);
                                mIsLoadMoreComplete = false;
                            }
                            if (mList.size() < mPageSize) {
                                if (addFooterViewToLayout() != null) {
                                    mLlAllLayout.removeView(addFooterViewToLayout());
                                    mLlAllLayout.addView(addFooterViewToLayout());
                                    mIsAddFooterView = true;
                                }
                                mLlAllLayout.removeView(mFooterRefreshingView);
                                mIsLoadMoreComplete = true;
                            } else {
                                mIsLoadMoreComplete = false;
                                mIsAddFooterView = false;
                            }
                        }
                    }, 900);
                    if (mPullToRefreshLayoutMore != null) {
                        mPullToRefreshLayoutMore.loadmoreFinish(0);
                    }
                } else {
                    // An empty page with an empty adapter on a list-only page shows no-data;
                    // otherwise it marks the end of the list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBaseJsonAdapter.size() == 0 && isOnlyListView()) {
                                onLoadFail(false, 3);
                            } else {
                                if (addFooterViewToLayout() != null) {
                                    mLlAllLayout.removeView(addFooterViewToLayout());
                                    mLlAllLayout.addView(addFooterViewToLayout());
                                    mIsAddFooterView = true;
                                }
                                mLlAllLayout.removeView(mFooterRefreshingView);
                                mIsLoadMoreComplete = true;
                            }
                        }
                    }, 900);
                    if (mPullToRefreshLayoutMore != null) {
                        // Finishes with 2 when doLoadMore returns false, else with 0.
                        if (!doLoadMore()) {
                            mPullToRefreshLayoutMore.loadmoreFinish(2);
                        } else {
                            mPullToRefreshLayoutMore.loadmoreFinish(0);
                        }
                    }
                }
                // Resizes the list to its children so it shows in full inside the scroll view.
                UIHelper.setListViewHeightBasedOnChildren(getListView());
            } else {
                // A failed parse closes loading until something reopens it.
                mIsLoadMoreComplete = true;
                if (mPullToRefreshLayoutMore != null) {
                    mPullToRefreshLayoutMore.loadmoreFinish(1);
                }
            }
            mIvRefreshing.clearAnimation();
        }

        @Override
        public void onFailue(String error) {
            // This text is what the footer tap handler checks before retrying.
            mTvState.setText("加载失败，点击重试");
            mIvRefreshing.clearAnimation();
            mIvRefreshing.setBackgroundResource(R.mipmap.common_refresh_failed);
            mIsLoadMoreComplete = true;
            if (mPullToRefreshLayoutMore != null) {
                mPullToRefreshLayoutMore.loadmoreFinish(1);
            }
            UIHelper.showToast(getActivity(), "网络错误，请喝口茶再试！");
        }

        @Override
        public void onStart() {

        }
    };

    /**
     * Picks the load-more finish code for an empty page: false gives 2, true gives 0.
     */
    protected boolean doLoadMore() {
        return false;
    }

    /**
     * Empty by default; called on scroll to bottom, footer retry and onLoadMore.
     */
    protected void initLoadMore() {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts from the first page and routes the finish to this layout.
        mPageIndex = mBaseApplication.getFirstPageIndex();
        mPullToRefreshLayout = pullToRefreshLayout;
        mIsRefresh = false;
        inits();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayoutMore) {
        mPullToRefreshLayoutMore = pullToRefreshLayoutMore;
        // With load-more off, the gesture is finished at once with 0 and nothing loads.
        if (!mIsShowLoadMore) {
            mPullToRefreshLayoutMore.loadmoreFinish(0);
        } else {
            mIsRefresh = true;
            initLoadMore();
        }
    }
}
