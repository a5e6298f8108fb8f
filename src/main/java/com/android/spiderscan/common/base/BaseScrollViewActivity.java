/*
 * Base screen that wraps subclass content in a pull-to-refresh scroll layout, loads one page's
 * data and shows either the content or one of four failure panels. Control runs initData →
 * autoRefresh → onRefresh → inits → delayed init(), and subclass requests report back through the
 * two protected IOAuthCallBack fields. mIOAuthCallBack handles whole-page results: it saves each
 * successful raw response under dbModelName() and falls back to that saved copy when the network
 * or the parse fails. mListCallBack handles list pages and shares mPageIndex and
 * mIsLoadMoreComplete with the scroll listener that starts initLoadMore. mIsRefresh chooses which
 * pull layout is told the outcome, top refresh or bottom load-more.
 */
package com.android.spiderscan.common.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
 * Subclasses must supply the content view through addViewToLayout and render results in
 * populateData; initOther needs refresh_view, refresh_scroll, refresh_layout and
 * common_ll_load_fail in the activity layout.
 */
public abstract class BaseScrollViewActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener {
    /**
     * Child 0 of this layout is toggled by mIsShowTopRefresh and child 2 by mIsShowLoadMore in
     * initOther.
     */
    protected PullToRefreshLayout mPtrl;

    /**
     * Read once in initOther through getIsShowLoadMore, which by default returns this same field,
     * so it stays false unless a subclass sets it first or overrides the getter.
     */
    protected boolean mIsShowLoadMore;
    /**
     * True hides child 0 of mPtrl and false shows it; read once in initOther.
     */
    protected boolean mIsShowTopRefresh;
    /**
     * 是否第一次加载数据，线程启动区分标识
     */
    protected boolean mIsFirstLoad;
    /**
     * 是否第一次进到页面的标识
     */
    protected boolean mIsFirstIn = true;
    /**
     * 是否进到onStart回调的标识
     */
    protected boolean mIsIntoStart;
    /**
     * 底部加载更多是否加载完成的标识
     */
    protected boolean mIsLoadMoreComplete = true;
    /**
     * 加载更多是否刷新操作标识
     */
    protected boolean mIsRefresh;

    /**
     * 当前页码
     */
    protected int mPageIndex;
    /**
     * 每页条数
     */
    protected int mPageSize;

    /**
     * Text views inside the inflated failure panels; the protected ones let subclasses change the
     * panel messages.
     */
    protected TextView mTxtNoDataStr;
    protected TextView mTxtLoadStr;
    protected TextView mTxtNoNetWorkStr;
    private TextView mTxtNoNetWork;
    private TextView mTxtNoData;
    private TextView mTxtLoad;
    private TextView mTxtNoHasStr;
    private RelativeLayout mVgLoadDataFailNoNetwork;
    private RelativeLayout mVgLoadDataFailNoData;
    private RelativeLayout mVgLoadDataFail;
    private RelativeLayout mVgLoadDataFailNoHas;
    /**
     * End-of-data footer returned by the default addFooterViewToLayout; its click listener is
     * cleared.
     */
    protected TextView mTxtLoadDataSuccess;
    /**
     * 下拉刷新监听器
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Assigned only in onLoadMore, so it is null until the first pull-up; mListCallBack checks it
     * for null but onLoadFail does not.
     */
    protected PullToRefreshLayout mPullToRefreshLayoutMore;
    /**
     * Rotation played on mIvRefreshing while a load-more request runs, and cleared when a callback
     * finishes.
     */
    private RotateAnimation mRefreshingAnimation;
    protected BaseJsonAdapter mBaseJsonAdapter;
    /**
     * Drives the five-second countdown on the no-longer-available panel and finishes the activity
     * when it ends.
     */
    private CountDownHelper mCountDownBuilder;

    protected LinearLayout mLlAllLayout;
    private LinearLayout mLlLoadFailLayout;
    protected PullableScrollView mPullableScrollView;

    /**
     * The subclass content view, added once to mLlAllLayout; when it is itself an AbsListView the
     * adapter is set on it directly.
     */
    private View mAddViewToLayout;
    /**
     * Loading footer built from the refresh header layout with the pull arrow hidden; it is always
     * removed before being added, so mLlAllLayout holds at most one copy.
     */
    private View mFooterRefreshingView;
    /**
     * Set true once the end-of-data footer is shown; onFailue then skips re-adding the loading
     * footer from cache.
     */
    protected boolean mIsAddFooterView;
    /**
     * 是否只有ListView
     */
    protected boolean mIsOnlyListView;
    private ImageView mIvRefreshing;
    private TextView mTvState;
    /**
     * Set by inits to 1 ms on the first load and 400 ms afterwards; it also delays initLoadMore on
     * scroll to bottom, so it is 0 before inits first runs.
     */
    private int mDelayMillis;

    @Override
    protected void initOther() {
        // The superclass part runs first, before any view lookups here.
        super.initOther();

        mPtrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        mPtrl.setOnRefreshListener(this);

        // Both flags are read here only once, so later changes to them do not re-toggle the header
        // or footer visibility.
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

        // Starts true by default, which blocks scroll-to-bottom loading until a successful result
        // arms it by setting it false.
        mIsLoadMoreComplete = isLoadMoreComplete();

        mPullableScrollView = (PullableScrollView) findViewById(R.id.refresh_scroll);
        mLlAllLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        // The subclass view is appended after whatever refresh_layout already holds, and footers
        // are later added after it.
        mAddViewToLayout = addViewToLayout();
        mLlAllLayout.addView(mAddViewToLayout);

        // Inflated without a parent; it is only shown once added to mLlAllLayout after a
        // successful load.
        mFooterRefreshingView = LayoutInflater.from(BaseScrollViewActivity.this).inflate(
                R.layout.common_refresh_head, null);
        ImageView pull_icon = (ImageView) mFooterRefreshingView.findViewById(R.id.pull_icon);
        pull_icon.setVisibility(View.GONE);
        mIvRefreshing = (ImageView) mFooterRefreshingView.findViewById(R.id.refreshing_icon);
        mIvRefreshing.setVisibility(View.VISIBLE);
        mTvState = (TextView) mFooterRefreshingView.findViewById(R.id.state_tv);
        mTvState.setText("正在加载中...");
        mRefreshingAnimation = (RotateAnimation) AnimationUtils
                .loadAnimation(this, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        mRefreshingAnimation.setInterpolator(lir);

        mLlLoadFailLayout = (LinearLayout) findViewById(R.id.common_ll_load_fail);
        // Screen width drives the failure images' size so they scale with the device.
        int screenWidth = UIHelper.getScreenWidth(BaseScrollViewActivity.this);

        mVgLoadDataFailNoNetwork = (RelativeLayout) LayoutInflater.from(BaseScrollViewActivity.this)
                .inflate(R.layout.common_default_load_no_network, null);
        mTxtNoNetWorkStr = (TextView) mVgLoadDataFailNoNetwork
                .findViewById(R.id.default_load_no_network_txt_str);
        mTxtNoNetWork = (TextView) mVgLoadDataFailNoNetwork
                .findViewById(R.id.default_load_no_network_txt_load);
        ImageView noNetWorkImageView = (ImageView) mVgLoadDataFailNoNetwork
                .findViewById(R.id.default_load_no_network_iv_image);
        // Both failure images use this fixed aspect; for a 1080 px wide screen they become 590 x
        // 437 px (1080 × 0.5466 = 590.3, 1080 × 0.40524924 = 437.7, truncated by the int cast).
        int Width = (int) (screenWidth * 0.5466);
        int height = (int) (screenWidth * 0.40524924);
        UIHelper.setLayoutParams(noNetWorkImageView, Width, height);

        mVgLoadDataFailNoData = (RelativeLayout) LayoutInflater.from(BaseScrollViewActivity.this)
                .inflate(R.layout.common_default_load_no_data, null);
        mTxtNoDataStr = (TextView) mVgLoadDataFailNoData
                .findViewById(R.id.default_load_no_data_txt_str);
        mTxtNoData = (TextView) mVgLoadDataFailNoData.findViewById(R.id.default_load_no_data_txt_load);
        ImageView noDataImageView = (ImageView) mVgLoadDataFailNoData
                .findViewById(R.id.default_load_no_data_iv_image);
        UIHelper.setLayoutParams(noDataImageView, Width, height);

        mVgLoadDataFail = (RelativeLayout) LayoutInflater.from(BaseScrollViewActivity.this).inflate(
                R.layout.common_default_load_fail, null);
        mTxtLoadStr = (TextView) mVgLoadDataFail.findViewById(R.id.default_load_txt_text);
        mTxtLoad = (TextView) mVgLoadDataFail.findViewById(R.id.default_load_txt_load);

        mVgLoadDataFailNoHas = (RelativeLayout) LayoutInflater.from(BaseScrollViewActivity.this)
                .inflate(R.layout.common_default_load_no_has, null);
        mTxtNoHasStr = (TextView) mVgLoadDataFailNoHas
                .findViewById(R.id.default_load_txt_no_has_str);

        // Inflated once here and reused, so removeView with this same instance later finds it.
        mTxtLoadDataSuccess = (TextView) LayoutInflater.from(BaseScrollViewActivity.this).inflate(
                R.layout.common_load_success_bot, null);
        mTxtLoadDataSuccess.setOnClickListener(null);

        // Every retry button on the failure panels does the same thing: restart from the first
        // page, show the loading dialog and go through inits so the 400 ms delay applies after the
        // first load.
        mTxtNoNetWork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPageIndex = mBaseApplication.getFirstPageIndex();
                UIHelper.showOnLoadingDialog(BaseScrollViewActivity.this, "正在努力加载中...");
                inits();
            }
        });
        mTxtNoData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPageIndex = mBaseApplication.getFirstPageIndex();
                UIHelper.showOnLoadingDialog(BaseScrollViewActivity.this, "正在努力加载中...");
                inits();
            }
        });
        mTxtLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPageIndex = mBaseApplication.getFirstPageIndex();
                UIHelper.showOnLoadingDialog(BaseScrollViewActivity.this, "正在努力加载中...");
                inits();
            }
        });
        // onRuning rewrites the panel text with the remaining seconds in HTML; onFinished closes
        // this activity.
        mCountDownBuilder = new CountDownHelper(new CountDownHelper.OnCountRunning() {

            @Override
            public void onRuning(long num) {
                mTxtNoHasStr.setText(Html.fromHtml("页面在" + "<font color='#893E20'>" + num
                        + "</font>" + "秒后自动跳转到上一页"));
            }

            @Override
            public void onFinished() {
                finish();
            }
        });

        mPullableScrollView
                .setOnAbleviewScrollChangedListener(new OnAbleviewScrollChangedListener() {

                    @Override
                    public void onScrolledToTop() {
                    }

                    @Override
                    public void onScrolledToBottom() {
                        // Flipping the flag before the delayed call keeps repeated bottom events
                        // from starting several loads; it is set false again only when a result
                        // re-arms loading.
                        if (!mIsLoadMoreComplete) {
                            mIsLoadMoreComplete = true;
                            // 启动操作
                            mIvRefreshing.startAnimation(mRefreshingAnimation);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    initLoadMore();
                                }
                            }, mDelayMillis);
                        }
                    }
                });

        // Retry only works after a failed page, since it checks for the exact text that
        // mListCallBack.onFailue sets; it restores the loading text, icon and animation and loads
        // the same page again.
        mTvState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mTvState && mTvState.getText().equals("加载失败，点击重试")) {
                    mTvState.setText("正在加载中...");
                    mIvRefreshing.setBackgroundResource(R.mipmap.common_refreshing);
                    mIvRefreshing.startAnimation(mRefreshingAnimation);
                    initLoadMore();
                }
            }
        });

        // mPageIndex must start at the application's first index because mListCallBack compares
        // against it to choose between replacing and appending.
        mPageIndex = mBaseApplication.getFirstPageIndex();
        mPageSize = mBaseApplication.getFirstPageSize();
        mBaseJsonAdapter = getBaseListAdapter();
        // With no AbsListView content and a null getListView, no adapter is attached and list
        // paging has nowhere to show.
        if (mAddViewToLayout instanceof AbsListView) {
            ((AbsListView) mAddViewToLayout).setAdapter(mBaseJsonAdapter);
        } else {
            if (null != getListView()) {
                getListView().setAdapter(mBaseJsonAdapter);
            }
        }
    }

    protected boolean isOnlyListView() {
        return mIsOnlyListView;
    }

    protected boolean getIsShowLoadMore() {
        return mIsShowLoadMore;
    }

    protected boolean getIsShowTopRefresh() {
        return mIsShowTopRefresh;
    }

    /**
     * 将要添加的View加入父布局
     */
    protected abstract View addViewToLayout();

    /**
     * Shown when no more pages exist; a subclass returning null means no end footer is added or
     * removed.
     */
    protected View addFooterViewToLayout() {
        return mTxtLoadDataSuccess;
    }

    /**
     * Default null; a non-null view also turns on the delayed loading-footer setup in
     * mIOAuthCallBack.onSuccess.
     */
    protected AbsListView getListView() {
        return null;
    }

    /**
     * mListCallBack calls setList, appendList and size on the result without a null check, so
     * list-paging subclasses must return one.
     */
    protected BaseJsonAdapter getBaseListAdapter() {
        return null;
    }

    /**
     * Key for the cached response in DBModel; the default empty name means subclasses that do not
     * override it all share one entry.
     */
    protected String dbModelName() {
        return "";
    }

    private boolean isNetworkConnected() {
        return SystemUtil.isNetworkConnected(BaseScrollViewActivity.this);
    }

    /**
     * isSuccess true just shows the content; otherwise type picks the panel: 1 no network, 2 parse
     * error, 3 empty data, 4 gone or ended. Types 1 and 2 first try the cached response and show
     * the panel only if that fails, while 3 and 4 show the panel at once. Every failure ends the
     * pending pull with code 1.
     */
    private void onLoadFail(boolean isSuccess, int type) {
        if (isSuccess) {
            mLlAllLayout.setVisibility(View.VISIBLE);
            mLlLoadFailLayout.setVisibility(View.GONE);
        } else {
            // Clearing first keeps a single failure panel, since the panels are reused across
            // calls.
            mLlLoadFailLayout.removeAllViews();
            // 网络异常
            if (type == 1) {
                mLlLoadFailLayout.addView(mVgLoadDataFailNoNetwork, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // 数据解析异常
            if (type == 2) {
                mLlLoadFailLayout.addView(mVgLoadDataFail, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // 数据为空
            if (type == 3) {
                mLlLoadFailLayout.addView(mVgLoadDataFailNoData, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // 数据不存在或者已经结束
            if (type == 4) {
                mLlLoadFailLayout.addView(mVgLoadDataFailNoHas, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                // 自动关闭
                mCountDownBuilder.Run(5);
            }

            if (type != 1 && type != 2) {
                mLlAllLayout.setVisibility(View.GONE);
                mLlLoadFailLayout.setVisibility(View.VISIBLE);
            } else {
                // For network or parse failures a successful cached copy is rendered instead, so
                // the user still sees the last good data.
                DBModel dbModel = DBModel.get(dbModelName());
                if (null != dbModel && !TextUtils.isEmpty(dbModel.Description)) {
                    BaseResultDetailModel mJsonModel = new BaseResultDetailModel(dbModel.Description);
                    if (mJsonModel.mIsSuccess) {
                        // 读取数据库缓存
                        try {
                            populateData(dbModel.Description);
                            mLlAllLayout.setVisibility(View.VISIBLE);
                            mLlLoadFailLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A cached copy that makes populateData throw is overwritten with an
                            // empty string, so later reads skip it.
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
            }
            // mIsRefresh false means the request came from a top refresh, true from a bottom
            // load-more.
            if (!mIsRefresh) {
                // 下拉刷新操作
                mPullToRefreshLayout.refreshFinish(1);
            } else {
                // 加载操作
                mPullToRefreshLayoutMore.loadmoreFinish(1);
            }
        }
    }

    /**
     * Only the first call starts the auto refresh; the content is hidden until a callback decides
     * what to show.
     */
    @Override
    protected void initData() {
        // 第一次加载
        if (mIsFirstIn) {
            // 自动刷新监听器加载数据
            mPtrl.autoRefresh();
            mIsFirstIn = false;
            mLlAllLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for whole-page requests: start shows cached data early, success saves and renders,
     * failure falls back to the cache.
     */
    protected IOAuthCallBack mIOAuthCallBack = new IOAuthCallBack() {

        @Override
        public void onStart() {
            // Marks that onStart ran so onSuccess and onFailue still process results even if the
            // later network check fails.
            mIsIntoStart = true;
            // 首次进入判断下网络
            if (!isNetworkConnected()) {
                onLoadFail(false, 1);
                mIsIntoStart = false;
                return;
            }
            // After initData's first autoRefresh mIsFirstIn is false, so on that first start the
            // cached copy is rendered before the network answer; it is set back to true, which
            // makes a later initData call auto-refresh again.
            if (!mIsFirstIn) {
                mIsFirstIn = true;
                DBModel dbModel = DBModel.get(dbModelName());
                if (null != dbModel && !TextUtils.isEmpty(dbModel.Description)) {
                    BaseResultDetailModel mJsonModel = new BaseResultDetailModel(dbModel.Description);
                    if (mJsonModel.mIsSuccess) {
                        // 读取数据库缓存
                        try {
                            populateData(dbModel.Description);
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
                    // No cached copy: hide the failure panel while the first request runs.
                    mLlLoadFailLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSuccess(String result) {
            // Results are handled if the network is up now or onStart ran; otherwise the
            // no-network path is taken.
            if (isNetworkConnected() || mIsIntoStart) {
                if (TextUtils.isEmpty(result)) {
                    onLoadFail(false, 3);
                    return;
                }
                try {
                    BaseResultDetailModel mJsonModel = new BaseResultDetailModel(result);
                    if (mJsonModel.mIsSuccess) {
                        // 进行缓存
                        DBModel dbModel = DBModel.get(dbModelName());
                        if (null != dbModel) {
                            // 判断数据是否相同
                            String noticeMD5 = dbModel.Description;
                            if (!noticeMD5.equals(result)) {
                                // 不相同保存数据库
                                DBModel.saveOrUpdate(dbModelName(), result);
                                populateData(result);
                            }
                        } else {
                            // 保存数据库
                            DBModel.saveOrUpdate(dbModelName(), result);
                            populateData(result);
                        }
                        // Only screens with a list get the loading footer; after 800 ms it
                        // replaces the end footer and arms scroll loading.
                        if (null != getListView()) {
                            // 进行下次加载的View的隐藏和显示的动作
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (null != addFooterViewToLayout()) {
                                        mLlAllLayout.removeView(addFooterViewToLayout());
                                    }
                                    // 添加底部加载更多View
                                    mLlAllLayout.removeView(mFooterRefreshingView);
                                    mLlAllLayout.addView(mFooterRefreshingView);
                                    mIsLoadMoreComplete = false;
                                }
                            }, 800);
                        }
                        // 正确后处理
                        onLoadFail(true, 0);
                        // Code 0 tells the pull layout that the refresh or load-more succeeded.
                        if (!mIsRefresh) {
                            // 下拉刷新操作
                            mPullToRefreshLayout.refreshFinish(0);
                        } else {
                            // 加载操作
                            mPullToRefreshLayoutMore.loadmoreFinish(0);
                        }
                    } else {
                        // 错误处理
                        if (mJsonModel.mResultCode == 400) {
                            onLoadFail(false, 4);
                        } else {
                            onLoadFail(false, 2);
                        }
                        if (!mIsRefresh) {
                            // 下拉刷新操作
                            mPullToRefreshLayout.refreshFinish(1);
                        } else {
                            // 加载操作
                            mPullToRefreshLayoutMore.loadmoreFinish(1);
                        }
                    }
                } catch (Exception e) {
                    // A throw from parsing, saving or populateData shows the parse-error panel,
                    // which still tries the cached copy.
                    e.printStackTrace();
                    onLoadFail(false, 2);
                }
                // Runs on every handled path so the spinner and dialog never stay up after a
                // result.
                mIvRefreshing.clearAnimation();
                UIHelper.hideOnLoadingDialog();
            } else {
                onLoadFail(false, 1);
            }
        }

        @Override
        public void onFailue(String result) {
            if (isNetworkConnected() || mIsIntoStart) {
                DBModel dbModel = DBModel.get(dbModelName());
                if (null != dbModel && !TextUtils.isEmpty(dbModel.Description)) {
                    BaseResultDetailModel mJsonModel = new BaseResultDetailModel(dbModel.Description);
                    if (mJsonModel.mIsSuccess) {
                        // 读取数据库缓存
                        try {
                            populateData(dbModel.Description);
                            if (!mIsAddFooterView) {
                                // 添加底部加载更多View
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
            } else {
                // With no network, the spinner and loading dialog are cleared here before
                // returning.
                onLoadFail(false, 1);
                mIvRefreshing.clearAnimation();
                UIHelper.hideOnLoadingDialog();
                return;
            }
            // Reached after every handled cache path, success or not, so the pull still ends with
            // failure code 1.
            if (!mIsRefresh) {
                // 下拉刷新操作
                mPullToRefreshLayout.refreshFinish(1);
            } else {
                // 加载操作
                mPullToRefreshLayoutMore.loadmoreFinish(1);
            }
            mIvRefreshing.clearAnimation();
            UIHelper.hideOnLoadingDialog();
        }
    };
    /**
     * Callback for list pages: it fills the adapter, advances mPageIndex and sets the footers
     * after a 900 ms delay.
     */
    protected IOAuthCallBack mListCallBack = new IOAuthCallBack() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            BaseResultListModel mJsonModel = new BaseResultListModel(result);
            if (mJsonModel.mIsSuccess) {
                final List list = mJsonModel.ToList();
                if (list.size() > 0) {
                    // The first page replaces the adapter contents; later pages append, so a
                    // refresh must reset mPageIndex first.
                    if (mPageIndex == mBaseApplication.getFirstPageIndex()) {
                        mBaseJsonAdapter.setList(list);
                    } else {
                        mBaseJsonAdapter.appendList(list);
                    }
                    // 页数加一
                    mPageIndex++;
                    mBaseJsonAdapter.notifyDataSetChanged();
                    // 进行下次加载的View的隐藏和显示的动作
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (mIsLoadMoreComplete) {
                                // 添加底部View，不能添加多个
                                if (null != addFooterViewToLayout() && mBaseJsonAdapter.size() > 2) {
                                    mLlAllLayout.removeView(addFooterViewToLayout());
                                }
                                // 添加底部加载更多View
                                mLlAllLayout.removeView(mFooterRefreshingView);
                                mLlAllLayout.addView(mFooterRefreshingView);
                                mIsLoadMoreComplete = false;
                            }
                            // 数据少于一页时，在底部增加View并移除加载更多View
                            if (list.size() < mPageSize) {
                                if (null != addFooterViewToLayout()) {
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
                    if (null != mPullToRefreshLayoutMore) {
                        // 正确后处理
                        mPullToRefreshLayoutMore.loadmoreFinish(0);
                    }
                } else {
                    // 进行下次加载的View的隐藏和显示的动作
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // An empty first page on a list-only screen shows the no-data panel;
                            // otherwise the end footer marks that no more pages exist.
                            if (mBaseJsonAdapter.size() == 0 && isOnlyListView()) {
                                onLoadFail(false, 3);
                            } else {
                                // 没有更多数据，在底部增加View
                                if (null != addFooterViewToLayout()) {
                                    mLlAllLayout.removeView(addFooterViewToLayout());
                                    mLlAllLayout.addView(addFooterViewToLayout());
                                    mIsAddFooterView = true;
                                }
                                // 移除底部加载更多View
                                mLlAllLayout.removeView(mFooterRefreshingView);
                                mIsLoadMoreComplete = true;
                            }
                        }
                    }, 900);
                    if (null != mPullToRefreshLayoutMore) {
                        // doLoadMore true reports the empty page as plain success (0); the default
                        // false reports code 2.
                        if (doLoadMore()) {
                            // 已加载完成操作
                            mPullToRefreshLayoutMore.loadmoreFinish(0);
                        } else {
                            // 已加载结束操作
                            mPullToRefreshLayoutMore.loadmoreFinish(2);
                        }
                    }
                }
                // ListView高度计算
                UIHelper.setListViewHeightBasedOnChildren(getListView());
            } else {
                // An unsuccessful list result keeps scroll loading blocked and reports code 1 on
                // the load-more layout if there is one.
                mIsLoadMoreComplete = true;
                if (null != mPullToRefreshLayoutMore) {
                    // 错误处理
                    mPullToRefreshLayoutMore.loadmoreFinish(1);
                }
            }
            mIvRefreshing.clearAnimation();
        }

        @Override
        public void onFailue(String result) {
            // The scroll listener does not retry after this; only a tap on this exact text
            // retries.
            mTvState.setText("加载失败，点击重试");
            mIvRefreshing.clearAnimation();
            mIvRefreshing.setBackgroundResource(R.mipmap.common_refresh_failed);
            mIsLoadMoreComplete = true;
            UIHelper.showToast(BaseScrollViewActivity.this, "网络错误，请喝口茶再试！");
        }
    };

    /**
     * 加载数据
     */
    protected abstract void init();

    /**
     * 列表加载更多数据
     */
    protected void initLoadMore() {
    }

    /**
     * 数据加载完成后更新界面
     */
    protected abstract void populateData(String result);

    /**
     * 是否允许下拉刷新
     */
    protected boolean isPullDown() {
        // Top pull-to-refresh is on by default.
        return true;
    }

    /**
     * 是否允许上拉加载
     */
    protected boolean isPullUp() {
        // Bottom pull-up is off by default; scroll-to-bottom loading does not depend on it.
        return false;
    }

    /**
     * 底部加载更多完成标识的初始值
     */
    protected boolean isLoadMoreComplete() {
        // Default true keeps scroll loading off until a result arms it.
        return true;
    }

    /**
     * 没有更多数据时是否按加载完成处理
     */
    protected boolean doLoadMore() {
        // Used only when a list page comes back empty, to pick finish code 0 or 2.
        return false;
    }

    /**
     * Two-column grid with no selector highlight and 10 dp padding on every side, sized full width
     * by content height.
     */
    protected CustomGridView getCustomGridView() {
        CustomGridView gridView = new CustomGridView(BaseScrollViewActivity.this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(2);
        gridView.setSelector(R.color.transparent);
        gridView.setPadding(UIHelper.dip2px(BaseScrollViewActivity.this, 10),
                UIHelper.dip2px(BaseScrollViewActivity.this, 10),
                UIHelper.dip2px(BaseScrollViewActivity.this, 10),
                UIHelper.dip2px(BaseScrollViewActivity.this, 10));
        return gridView;
    }

    /**
     * List with a 1 px grey_e5 divider, no selector highlight and 10 dp padding on every side.
     */
    protected CustomListView getCustomListView() {
        CustomListView listView = new CustomListView(BaseScrollViewActivity.this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(layoutParams);
        listView.setDividerHeight(1);
        listView.setSelector(R.color.transparent);
        Drawable drawable = new ColorDrawable(getResources().getColor(R.color.grey_e5));
        listView.setDivider(drawable);
        listView.setPadding(UIHelper.dip2px(BaseScrollViewActivity.this, 10),
                UIHelper.dip2px(BaseScrollViewActivity.this, 10),
                UIHelper.dip2px(BaseScrollViewActivity.this, 10),
                UIHelper.dip2px(BaseScrollViewActivity.this, 10));
        return listView;
    }

    /**
     * The first call waits only 1 ms; later calls wait 400 ms before init runs.
     */
    private void inits() {
        if (!mIsFirstLoad) {
            mDelayMillis = 1;
            mIsFirstLoad = true;
        } else {
            mDelayMillis = 400;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                init();
            }
        }, mDelayMillis);
    }

    /**
     * A top refresh always restarts at the first page and routes results to this layout through
     * mIsRefresh false.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 默认从第一页开始加载
        mPageIndex =  mBaseApplication.getFirstPageIndex();
        mPullToRefreshLayout = pullToRefreshLayout;
        mIsRefresh = false;
        inits();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mPullToRefreshLayoutMore = pullToRefreshLayout;
        // 这个判断用于当顶部View直接为ListView或者并没有设置加载更多功能的操作
        if (!mIsShowLoadMore) {
            // Ends the pull at once with code 0 and never calls initLoadMore.
            mPullToRefreshLayoutMore.loadmoreFinish(0);
        } else {
            // Setting mIsRefresh true routes onLoadFail and mIOAuthCallBack results to
            // mPullToRefreshLayoutMore.
            mIsRefresh = true;
            initLoadMore();
        }
    }
}
