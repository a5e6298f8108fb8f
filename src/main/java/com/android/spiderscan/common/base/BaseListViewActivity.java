/*
 * Loads data through the subclass's initList from four triggers: the pull-down refresh started on
 * entry, reaching the bottom while idle, tapping a fail view, and tapping the retry footer.
 * mPageIndex starts at the application's first index, returns to it on refresh, and advances only
 * after a non-empty successful page. The shared callback decides whether rows replace or append,
 * which footer is shown (loading, end-of-list text or retry), whether more pages may load, and
 * which of four fail views covers the list. mIsLoadMoreComplete gates the bottom trigger, and
 * mPullToRefreshType picks which gesture pullFinish ends.
 */
package com.android.spiderscan.common.base;

import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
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
import com.android.spiderscan.common.models.BaseResultListModel;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.SystemUtil;
import com.android.spiderscan.common.view.pull.PullToRefreshLayout;
import com.android.spiderscan.common.view.pull.pullableview.PullableListView;

import java.util.List;

import org.json.JSONObject;

/**
 * Activity counterpart of BaseListViewFragment: a paged list with pull-down refresh and
 * load-more on reaching the bottom. The layout holds refresh_view (child 0 head, child 1 the
 * content_view list, child 2 foot) and common_ll_load_fail. Subclasses supply the adapter and the
 * request (initList, answering to mIOAuthCallBack); the callback drives paging, footers and the
 * fail views.
 */
public abstract class BaseListViewActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    protected BaseJsonAdapter mBaseJsonAdapter;
    /**
     * The request made by initList must answer here. The first-page checks assume mPageIndex still
     * holds the requested page when the answer arrives.
     */
    protected IOAuthCallBack mIOAuthCallBack = new IOAuthCallBack() {
        public void onStart() {
            // Set when a request starts and cleared again when there is no network, which lets
            // onSuccess and onFailue return early with the no-network view.
            mIsIntoStart = true;

            // 无网络时显示加载失败
            if (!isNetworkConnected()) {
                onLoadFail(false, 1);
                // The retry footer also sets mIsLoadMoreComplete, so reaching the bottom while
                // offline starts no further loads.
                showRetryFooter();
                mIsIntoStart = false;
            }
        }

        public void onSuccess(String result) {
            // 无网络且未经过onStart时显示无网络
            if (!isNetworkConnected() && !mIsIntoStart) {
                onLoadFail(false, 1);
                return;
            }

            // The raw response is parsed here, and mIsSuccess, mResultCode and ToList all come
            // from it.
            BaseModel baseResultModel = new BaseResultListModel(result);
            if (baseResultModel.mIsSuccess) {
                // populateListData runs before the size checks, so the page-size comparison below
                // uses the count after any subclass filtering.
                List<JSONObject> listData = populateListData(baseResultModel.ToList());

                //如果数据集合不为空，显示数据集合的界面
                if (listData.size() > 0) {
                    // Only the first page replaces the list; later pages are appended.
                    if (mPageIndex == mBaseApplication.getFirstPageIndex()) {
                        mBaseJsonAdapter.setList(listData);

                        // A fresh first page takes the end footer off and puts the loading
                        // footer back, so a refresh reopens load-more.
                        mListView.removeFooterView(mTxtLoadDataSuccess);
                        mListView.removeFooterView(mFooterView);
                        // Removing before adding keeps exactly one loading footer, and dividers
                        // are turned off each time it is added.
                        mListView.addFooterView(mFooterView);
                        mListView.setFooterDividersEnabled(false);

                        // Resets the footer from an earlier retry state back to the loading text
                        // and icon.
                        mTvState.setText("正在加载中...");
                        mIvRefreshing.setBackgroundResource(R.mipmap.common_refreshing);
                    } else {
                        mBaseJsonAdapter.appendList(listData);
                    }

                    //如果当前集合数量小于每页的数量时，需要将其设为已加载到尾页
                    if (listData.size() < mPageSize) {
                        // The end-of-list text is added only when the short page has more than two
                        // rows. For example, with mPageSize 10, a page of 3 rows gets it, while a
                        // page of 2 rows only loses the loading footer.
                        if (listData.size() > 2) {
                            mListView.removeFooterView(mTxtLoadDataSuccess);
                            mListView.addFooterView(mTxtLoadDataSuccess);
                            mListView.setFooterDividersEnabled(false);
                        }
                        mListView.removeFooterView(mFooterView);
                        // Blocks the bottom trigger until a later full page sets the flag false
                        // again.
                        mIsLoadMoreComplete = true;
                    } else { //否则，它是可以继续加载的
                        // A full page, for example 10 rows with mPageSize 10, keeps load-more
                        // open, so one more request is made even if it comes back empty.
                        mIsLoadMoreComplete = false;
                    }
                    // Advances only after a non-empty page, so an empty or failed request leaves
                    // the index to be retried.
                    mPageIndex++;

                    mBaseJsonAdapter.notifyDataSetChanged();
                    pullFinish(0);
                    // Shows the list and hides any fail view left from an earlier attempt.
                    onLoadFail(true, 0);
                } else { //如果返回的数据为空
                    if (mPageIndex == mBaseApplication.getFirstPageIndex()) {
                        // An empty first page shows the no-data view.
                        mBaseJsonAdapter.setList(listData);
                        mBaseJsonAdapter.notifyDataSetChanged();
                        pullFinish(0);
                        onLoadFail(false, 3);
                    } else {
                        // An empty later page only ends paging.
                        mListView.removeFooterView(mTxtLoadDataSuccess);
                        mListView.addFooterView(mTxtLoadDataSuccess);
                        mListView.setFooterDividersEnabled(false);
                        mListView.removeFooterView(mFooterView);
                        mIsLoadMoreComplete = true;
                        pullFinish(2);
                    }
                }
            } else {//返回错误,加载失败
                // A failure on a later page keeps the current rows on screen and changes only the
                // footer.
                if (mPageIndex == mBaseApplication.getFirstPageIndex()) {
                    // Result code 400 selects fail type 4, which counts down and closes the page.
                    if (baseResultModel.mResultCode == 400) {
                        onLoadFail(false, 4);
                    } else {
                        // Any other error code shows the general fail view with its retry button.
                        onLoadFail(false, 2);
                    }
                }
                // Result 1 marks the gesture that started the load as failed.
                pullFinish(1);
                showRetryFooter();
            }

            // Stops the footer spin started by the bottom trigger or a footer retry, once the
            // response has been handled.
            mIvRefreshing.clearAnimation();
            UIHelper.hideOnLoadingDialog();
        }

        public void onFailue(String result) {
            // 无网络且未经过onStart时显示无网络
            if (!isNetworkConnected() && !mIsIntoStart) {
                onLoadFail(false, 1);
                return;
            }

            // A first-page failure shows the fail view; later pages keep their rows and show
            // only the retry footer.
            if (mPageIndex == mBaseApplication.getFirstPageIndex()) {
                onLoadFail(false, 2);
            }
            pullFinish(1);

            showRetryFooter();
            UIHelper.hideOnLoadingDialog();
        }
    };
    /**
     * False until the first refresh, which then runs with a 1 ms delay. Later refreshes wait 400
     * ms.
     */
    private boolean mIsFirstLoad;
    /**
     * True while a bottom load is in flight, after the last page, or after a failure. The scroll
     * listener loads only while it is false.
     */
    private boolean mIsLoadMoreComplete;
    /**
     * False for a pull-down refresh and true for load-more. pullFinish uses it to pick which
     * layout to finish.
     */
    private boolean mPullToRefreshType;
    private boolean mIsIntoStart;
    protected int mPageIndex;
    protected int mPageSize;
    /**
     * Set only in onRefresh, so bottom loads use the latest refresh's delay, and 0 before any
     * refresh.
     */
    private int mDelayMillis;
    /**
     * Drives the countdown for fail type 4.
     */
    private CountDownHelper mCountDownBuilder;
    protected PullableListView mListView;
    private PullToRefreshLayout mPtrl;
    private RelativeLayout mLlLoadFailNoNetwork;
    private RelativeLayout mLlLoadFail;
    private RelativeLayout mLlLoadFailNoData;
    private RelativeLayout mVgLoadDataFailNoHas;
    /**
     * Container from the layout that holds whichever fail view onLoadFail chose.
     */
    private LinearLayout mLlLoadFailLayout;
    protected TextView mTxtNoDataStr;
    private TextView mTxtNoHasStr;
    /**
     * End-of-list footer, added when a short page or an empty later page ends paging.
     */
    private TextView mTxtLoadDataSuccess;
    /**
     * Loading footer built from the refresh head layout. Its text also marks the retry state.
     */
    private View mFooterView;
    private ImageView mIvRefreshing;
    private TextView mTvState;
    private RotateAnimation mRefreshingAnimation;
    /**
     * Layouts remembered from the last refresh and load-more callbacks. pullFinish skips a null
     * one.
     */
    private PullToRefreshLayout mPullToRefreshFinish;
    private PullToRefreshLayout mPullToLoadmore;

    @Override
    protected void initOther() {
        super.initOther();

        mPtrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mPtrl.setOnRefreshListener(this);
        mListView = (PullableListView) findViewById(R.id.content_view);
        mListView.setDivider(null);

        // 只允许下拉刷新，加载更多由滑到底部触发
        mPtrl.setPullDown(true);
        // With pull-up off, paging comes from the scroll listener below rather than from a
        // gesture.
        mPtrl.setPullUp(false);

        // The refresh head layout doubles as the bottom loading footer, without the pull arrow.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.common_refresh_head, null);
        ImageView pullImg = (ImageView) mFooterView.findViewById(R.id.pull_icon);
        pullImg.setVisibility(View.GONE);
        mIvRefreshing = (ImageView) mFooterView.findViewById(R.id.refreshing_icon);
        mIvRefreshing.setVisibility(View.VISIBLE);
        mTvState = (TextView) mFooterView.findViewById(R.id.state_tv);
        mTvState.setText("正在加载中...");
        // Spins the footer icon during a bottom load. It is started explicitly and cleared by the
        // callback or showRetryFooter.
        mRefreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        mRefreshingAnimation.setInterpolator(new LinearInterpolator());

        mLlLoadFailLayout = (LinearLayout) findViewById(R.id.common_ll_load_fail);
        int screenWidth = UIHelper.getScreenWidth(this);
        // The fail image size scales with screen width. For example, a 1080 px wide screen gives
        // 590 by 437 px after the int casts truncate.
        int width = (int) (screenWidth * 0.5466);
        int height = (int) (screenWidth * 0.40524924);

        // Each fail view is inflated once and reused, and onLoadFail swaps it into
        // common_ll_load_fail.
        mLlLoadFailNoNetwork = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_default_load_no_network, null);
        TextView txtNoNetWork = (TextView) mLlLoadFailNoNetwork.findViewById(R.id.default_load_no_network_txt_load);
        ImageView imageViewNoNetwork = (ImageView) mLlLoadFailNoNetwork.findViewById(R.id.default_load_no_network_iv_image);
        UIHelper.setLayoutParams(imageViewNoNetwork, width, height);

        mLlLoadFailNoData = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_default_load_no_data, null);
        mTxtNoDataStr = (TextView) mLlLoadFailNoData.findViewById(R.id.default_load_no_data_txt_str);
        TextView txtNoData = (TextView) mLlLoadFailNoData.findViewById(R.id.default_load_no_data_txt_load);
        ImageView imageViewNoData = (ImageView) mLlLoadFailNoData.findViewById(R.id.default_load_no_data_iv_image);
        UIHelper.setLayoutParams(imageViewNoData, width, height);

        mLlLoadFail = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_default_load_fail, null);
        TextView txtLoad = (TextView) mLlLoadFail.findViewById(R.id.default_load_txt_load);

        mVgLoadDataFailNoHas = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_default_load_no_has, null);
        mTxtNoHasStr = (TextView) mVgLoadDataFailNoHas.findViewById(R.id.default_load_txt_no_has_str);

        mTxtLoadDataSuccess = (TextView) LayoutInflater.from(this).inflate(R.layout.common_load_success_bot, null);
        mTxtLoadDataSuccess.setOnClickListener(null);

        mBaseJsonAdapter = getBaseJsonAdapter();
        // getBaseJsonAdapter is called once, and every page goes to that same instance.
        mListView.setAdapter(mBaseJsonAdapter);

        // The page size is read once and stays fixed, while the index is reset by each refresh.
        mPageIndex = mBaseApplication.getFirstPageIndex();
        mPageSize = mBaseApplication.getFirstPageSize();

        // The three fail views retry the same way.
        View.OnClickListener retryListener = new View.OnClickListener() {
            public void onClick(View view) {
                // Shows a loading dialog that the callback or onLoadFail dismisses, hides the fail
                // layout, and requests the current page index again.
                UIHelper.showOnLoadingDialog(BaseListViewActivity.this, "正在努力加载中");
                mLlLoadFailLayout.setVisibility(View.GONE);
                initList();
            }
        };
        txtNoNetWork.setOnClickListener(retryListener);
        txtNoData.setOnClickListener(retryListener);
        txtLoad.setOnClickListener(retryListener);

        // Each tick rewrites the no-has text with the remaining seconds.
        mCountDownBuilder = new CountDownHelper(new CountDownHelper.OnCountRunning() {

            @Override
            public void onRuning(long num) {
                mTxtNoHasStr.setText(Html.fromHtml("页面在<font color='#893E20'>" + num + "</font>秒后自动跳转到上一页"));
            }

            @Override
            public void onFinished() {
                finish();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The flag is set before the delayed load, so repeated idle-at-bottom events
                // start only one load; the callback opens it again when a full page comes back.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() ==
                        view.getCount() - 1 && !mIsLoadMoreComplete) {
                    mIsLoadMoreComplete = true;
                    // Starts the footer spin that the callback later clears.
                    mIvRefreshing.startAnimation(mRefreshingAnimation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initList();
                        }
                    }, mDelayMillis);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mTvState.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 加载失败时点击底部重新加载
                if (mTvState.getText().equals("加载失败，点击重试")) {
                    mTvState.setText("正在加载中...");
                    mIvRefreshing.setBackgroundResource(R.mipmap.common_refreshing);
                    mIvRefreshing.startAnimation(mRefreshingAnimation);
                    // Requests the current mPageIndex again, since failures never advance it.
                    initList();
                }
            }
        });

        initOthers();
    }

    protected abstract BaseJsonAdapter getBaseJsonAdapter();

    protected abstract void initList();

    protected abstract void initOthers();

    private boolean isNetworkConnected() {
        return SystemUtil.isNetworkConnected(this);
    }

    /**
     * 底部显示“加载失败，点击重试”，并停止滑到底部的自动加载
     */
    private void showRetryFooter() {
        // Re-adding keeps the loading footer present once and last, after any end-of-list footer.
        mListView.removeFooterView(mFooterView);
        mListView.addFooterView(mFooterView);
        mListView.setFooterDividersEnabled(false);
        mTvState.setText("加载失败，点击重试");
        mIvRefreshing.clearAnimation();
        mIvRefreshing.setBackgroundResource(R.mipmap.common_refresh_failed);
        mIsLoadMoreComplete = true;
    }

    /**
     * Finishes the gesture that started the load: false for a pull-down refresh, true for
     * load-more. 0成功 1失败 2没有更多数据
     */
    private void pullFinish(int result) {
        // A null layout means that gesture never happened, and the call is skipped.
        if (!mPullToRefreshType) {
            if (mPullToRefreshFinish != null) {
                mPullToRefreshFinish.refreshFinish(result);
            }
        } else if (mPullToLoadmore != null) {
            mPullToLoadmore.loadmoreFinish(result);
        }
    }

    /**
     * @param isSuccess true表示加载成功，显示列表 反之显示失败界面
     * @param failType  默认为0  其它值1为加载无网络，2为加载失败，3为加载无数据，4为数据不存在并倒计时返回上一页
     */
    protected void onLoadFail(boolean isSuccess, int failType) {
        if (isSuccess) {
            mPtrl.setVisibility(View.VISIBLE);
            mLlLoadFailLayout.setVisibility(View.GONE);
        } else {
            // Only one fail view is shown at a time.
            mLlLoadFailLayout.removeAllViews();
            View failView = null;
            if (failType == 1) {
                failView = mLlLoadFailNoNetwork;
            } else if (failType == 2) {
                failView = mLlLoadFail;
            } else if (failType == 3) {
                failView = mLlLoadFailNoData;
            } else if (failType == 4) {
                failView = mVgLoadDataFailNoHas;
                // The countdown's onFinished closes the activity.
                mCountDownBuilder.Run(5L);
            }
            // Type 0, or any other unlisted type, adds no view but still hides the list and shows
            // the empty fail layout.
            if (failView != null) {
                mLlLoadFailLayout.addView(failView, new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            mPtrl.setVisibility(View.GONE);
            mLlLoadFailLayout.setVisibility(View.VISIBLE);
        }

        // Every outcome closes the loading dialog opened by a retry tap.
        UIHelper.hideOnLoadingDialog();
    }

    @Override
    protected void initData() {
        // 进入页面自动下拉刷新
        mPtrl.setVisibility(View.VISIBLE);
        mPtrl.autoRefresh();
    }

    //列表下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down refresh always restarts from the first page index.
        mPullToRefreshType = false;
        mPullToRefreshFinish = pullToRefreshLayout;
        mPageIndex = mBaseApplication.getFirstPageIndex();
        // 下拉刷新操作，首次几乎不延迟
        if (!mIsFirstLoad) {
            // 1 ms on the entry refresh and 400 ms afterwards. The chosen value is also the delay
            // for bottom loads.
            mDelayMillis = 1;
            mIsFirstLoad = true;
        } else {
            mDelayMillis = 400;
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                initList();
            }
        }, mDelayMillis);
    }

    //列表加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToLoadmore) {
        // Load-more keeps mPageIndex, advanced by the previous success.
        mPullToRefreshType = true;
        mPullToLoadmore = pullToLoadmore;
        // Reuses the delay chosen by the latest refresh.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initList();
            }
        }, mDelayMillis);
    }

    /**
     * Hook applied to the loaded rows before they reach the adapter.
     */
    protected List<JSONObject> populateListData(List<JSONObject> list) {
        // The default passes rows through unchanged. Overriding it changes the count that is
        // compared with mPageSize.
        return list;
    }
}
