/*
 * Base fragment for a paged JSON list with pull-to-refresh, a bottom loading footer, a cached
 * first page and full-screen failure views. Subclasses supply the adapter and send the request in
 * initList, passing mIOAuthCallBack; its onStart, onSuccess and onFailue then update the adapter,
 * the footers and the page index. Pull-down resets to the first page, while pull-up, reaching the
 * list end or tapping the failed footer asks for the next page, and each of these paths goes
 * through initList. The first page's raw response is saved through DBModel under dbModelName(). It
 * is read back to fill the list on first start and on failure, and to decide which failure view to
 * show. onLoadFail swaps one of four prebuilt views into mLlLoadFailLayout and hides the list when
 * no usable cache exists.
 */
package com.android.spiderscan.common.base;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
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
import com.android.spiderscan.common.models.BaseResultDetailModel;
import com.android.spiderscan.common.models.BaseResultListModel;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.SystemUtil;
import com.android.spiderscan.common.view.pull.PullToRefreshLayout;
import com.android.spiderscan.common.view.pull.pullableview.PullableListView;

import java.util.List;

import org.json.JSONObject;

/**
 * TViewHolder is the adapter's holder type and TBaseJsonAdapter is the concrete adapter that
 * getBaseJsonAdapter returns, so subclasses can use mBaseJsonAdapter without a cast. The fragment
 * itself is the pull layout's refresh listener.
 */
public abstract class BaseListViewFragment<TViewHolder, TBaseJsonAdapter extends BaseJsonAdapter<TViewHolder>> extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    protected TBaseJsonAdapter mBaseJsonAdapter;
    /**
     * Callback handed to subclass requests. It reads and writes this fragment's paging state, so a
     * request must start only after initOther has built the views. Because onRefresh and
     * onLoadMore set mPullToRefreshType before the request, its finish calls go to whichever
     * layout started it.
     */
    protected IOAuthCallBack mIOAuthCallBack = new IOAuthCallBack() {
        public void onStart() {
            // onStart clears this again when offline, after drawing the failed state itself;
            // onSuccess and onFailue then return early with the no-network view if the network is
            // still down.
            mIsIntoStart = true;

            //首次加载时先显示缓存的数据，避免界面什么都没有
            if (mIsFirtst) {
                // Cleared at once, so the cache fills the list only on the first start after
                // initData or hideRefersh set the flag.
                mIsFirtst = false;
                DBModel dbModel = DBModel.get(dbModelName());
                if (dbModel != null){
                    // The cached text is first parsed as a detail result only to check mIsSuccess;
                    // the rows come from parsing it again as a list result.
                    BaseModel baseResultDetailModel = new BaseResultDetailModel(dbModel.Description);
                    if (baseResultDetailModel.mIsSuccess == true) {
                        BaseModel baseResultListModel = new BaseResultListModel(dbModel.Description);

                        populateHeadData(dbModel.Description);
                        List<JSONObject> listData = populateListData(baseResultListModel.ToList());
                        mBaseJsonAdapter.setList(listData);
                        mBaseJsonAdapter.notifyDataSetChanged();
                        //检测状态
                        onLoadFail(true, 0);
                    } else {
                        // A cached but failed response gives the load-failed view (type 2).
                        onLoadFail(false, 2);
                    }
                }else{
                    // With no cache, the failure area is hidden so that only the pull layout's
                    // refresh shows.
                    mLlLoadFailLayout.setVisibility(View.GONE);
                }

            }

            // 无网络时显示加载失败
            if (!isNetworkConnected()) {
                // When offline, type 1 shows the no-network view, or keeps the cached rows if a
                // successful cache exists. The bottom footer becomes a tappable retry with the
                // failed icon.
                onLoadFail(false, 1);
                // Removing before adding keeps the footer attached only once, even when it is
                // already on the list.
                mListView.removeFooterView(mFooterView);
                mListView.addFooterView(mFooterView);
                mListView.setFooterDividersEnabled(false);
                mTvState.setText("加载失败，点击重试");
                mIvRefreshing.clearAnimation();//停止动画
                mIvRefreshing.setBackgroundResource(R.mipmap.common_refresh_failed);

                // Blocks scroll-triggered loads until a retry tap or a new refresh.
                mIsLoadMoreComplete = true;
                mIsIntoStart = false;
            }
        }

        public void onSuccess(String result) {
            // 无网络且未经过onStart时显示无网络
            if (!isNetworkConnected() && mIsIntoStart == false) {
                onLoadFail(false, 1);
                return;
            }

            DBModel dbModel = DBModel.get(dbModelName());

            //第一页数据与缓存相同走这个方法
            //相同数据，当时的集合数量小于每页展示的数量
            if (mPageIndex == mBaseApplication.getFirstPageIndex() && mBaseJsonAdapter.getCount() < mPageSize && dbModel != null && dbModel.Description.equals(result)) {

                    // Example: the page size is 10, the cache put 7 rows in the adapter, and the
                    // server sends the identical text. Since 7 < 10, the rows are reset from this
                    // text and paging is marked finished, because a short first page has no next
                    // page.
                    BaseModel baseResultListModel = new BaseResultListModel(result);
                    List<JSONObject> listData = populateListData(baseResultListModel.ToList());
                    //检测状态
                    if(addFooterViewToLayout() != null && listData.size() > 2){
                        mListView.removeFooterView(addFooterViewToLayout());
                        mListView.addFooterView(addFooterViewToLayout());
                        mListView.setFooterDividersEnabled(false);
                    }

                    mListView.removeFooterView(mFooterView);
                    mIsLoadMoreComplete = true;
                    mBaseJsonAdapter.setList(listData);
                    mBaseJsonAdapter.notifyDataSetChanged();
                    // The page index still advances, so a later load-more asks for the second
                    // page.
                    mPageIndex++;
                    // mPullToRefreshType says which gesture started the request; code 0 finishes
                    // that gesture as a success.
                    if (!mPullToRefreshType) {
                        mPullToRefreshFinish.refreshFinish(0);
                    } else {
                        mPullToLoadmore.loadmoreFinish(0);
                    }

                    onLoadFail(true, 0);

            }//第一页数据不同
            else {

                // A first page that differs from the cache, or any later page, is parsed in full.
                BaseModel baseResultModel = new BaseResultListModel(result);
                if (baseResultModel.mIsSuccess == true) {
                    List<JSONObject> listData = populateListData(baseResultModel.ToList());

                    //如果数据集合不为空，显示数据集合的界面
                    if (listData.size() > 0) {

                        // Only the first page is cached, replacing the earlier entry, and it
                        // replaces the adapter's rows. The end footer from an earlier run is
                        // removed, and the loading footer is re-added with its loading text and
                        // icon.
                        if (mPageIndex == mBaseApplication.getFirstPageIndex()) {
                            //第一页数据持久化存储
                            DBModel.saveOrUpdate(dbModelName(), result);

                            mBaseJsonAdapter.setList(listData);

                            if (addFooterViewToLayout() != null) {
                                mListView.removeFooterView(addFooterViewToLayout());
                            }

                            mListView.removeFooterView(mFooterView);
                            mListView.addFooterView(mFooterView);
                            mListView.setFooterDividersEnabled(false);

                            mTvState.setText("正在加载中...");
                            mIvRefreshing.setBackgroundResource(R.mipmap.common_refreshing);

                        } else {
                            // Later pages add to the rows already shown.
                            mBaseJsonAdapter.appendList(listData);
                        }

                        //如果当前集合数量小于每页的数量时，需要将其设为已加载到尾页
                        if (listData.size() < mPageSize) {

                            // A page shorter than mPageSize is the last one. Example: with a size
                            // of 20, a page of 13 rows ends paging and, having more than two rows,
                            // gets the end footer. A page of 20 sets mIsLoadMoreComplete false, so
                            // reaching the bottom loads the next page. isNeedAddFooter forces the
                            // end footer onto short pages too.
                            if ((addFooterViewToLayout() != null && listData.size() > 2)  || isNeedAddFooter()) {
                                mListView.removeFooterView(addFooterViewToLayout());
                                mListView.addFooterView(addFooterViewToLayout());
                                mListView.setFooterDividersEnabled(false);
                            }

                            mListView.removeFooterView(mFooterView);
                            mIsLoadMoreComplete = true;
                        } else { //否则，它是可以继续加载的
                            mIsLoadMoreComplete = false;
                        }
                        // Advances only when rows arrived, so an empty or failed page is asked for
                        // again on the next load.
                        mPageIndex++;

                        mBaseJsonAdapter.notifyDataSetChanged();
                        if (!mPullToRefreshType) {
                            mPullToRefreshFinish.refreshFinish(0);
                        } else {
                            mPullToLoadmore.loadmoreFinish(0);
                        }

                        //检测状态
                        onLoadFail(true, 0);
                    } else { //如果返回的数据为空
                        // An empty first page means there is nothing to list: type 3 shows the
                        // no-data view, and the pull layout that started the request is hidden.
                        if (mPageIndex == mBaseApplication.getFirstPageIndex()) {
                            //检测数据状态
                            onLoadFail(false, 3);

                            if (!mPullToRefreshType) {
                                mPullToRefreshFinish.setVisibility(View.GONE);
                            } else {
                                mPullToLoadmore.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty later page means the previous page was exactly full. The
                            // end footer replaces the loading footer and the gesture finishes with
                            // code 2.
                            if(addFooterViewToLayout() != null){
                                mListView.removeFooterView(addFooterViewToLayout());
                                mListView.addFooterView(addFooterViewToLayout());
                                mListView.setFooterDividersEnabled(false);
                            }

                            mListView.removeFooterView(mFooterView);
                            mIsLoadMoreComplete = true;

                            if (!mPullToRefreshType) {
                                mPullToRefreshFinish.refreshFinish(2);
                            } else {
                                mPullToLoadmore.loadmoreFinish(2);
                            }
                        }
                    }
                } else {//返回错误,加载失败
                    // An error on the first page fills the screen. Result code 400 gives type 4,
                    // whose countdown then closes the activity; any other code gives the
                    // load-failed view.
                    if (mPageIndex == mBaseApplication.getFirstPageIndex()) {

                        if(baseResultModel.mResultCode == 400) {
                            onLoadFail(false, 4);
                        } else { //加载失败
                            onLoadFail(false, 2);
                        }

                        if (!mPullToRefreshType) {
                            mPullToRefreshFinish.setVisibility(View.GONE);
                        } else {
                            mPullToLoadmore.setVisibility(View.GONE);
                        }
                    } else {
                        // On a later page the rows stay and the gesture finishes with code 1.
                        // mPageIndex is unchanged, so the next load retries the same page.
                        if (!mPullToRefreshType) {
                            mPullToRefreshFinish.refreshFinish(1);
                        } else {
                            mPullToLoadmore.loadmoreFinish(1);
                        }
                    }
                }
            }

            // Whatever branch ran, this stops the footer spinner started by a scroll or a retry
            // tap and closes the dialog that a retry button opened.
            mIvRefreshing.clearAnimation();
            UIHelper.hideOnLoadingDialog();

        }

        // Unlike onSuccess, every path here ends with the retry footer and mIsLoadMoreComplete
        // set, so further loads come only from a footer tap or a refresh.
        public void onFailue(String result) {
            // 无网络且未经过onStart时显示无网络
            if (!isNetworkConnected() && mIsIntoStart == false) {
                onLoadFail(false, 1);
                return;
            }

            // On a first-page failure, a successful cached page is shown instead of the fail view.
            // Later pages keep their rows and show only the retry footer. Either way the pull
            // layout is finished as failed.
            if (mPageIndex == mBaseApplication.getFirstPageIndex()) {
                DBModel dbModel = DBModel.get(dbModelName());
                if (dbModel != null){
                    // As in onStart, the cache is checked as a detail result and then read as a
                    // list; populateHeadData is not called here.
                    BaseModel baseResultDetailModel = new BaseResultDetailModel(dbModel.Description);
                    if (baseResultDetailModel.mIsSuccess == true) {
                        BaseModel baseResultListModel = new BaseResultListModel(dbModel.Description);

                        List<JSONObject> listData = populateListData(baseResultListModel.ToList());
                        mBaseJsonAdapter.setList(listData);
                        mBaseJsonAdapter.notifyDataSetChanged();
                        //检测状态
                        onLoadFail(true, 0);
                    } else {
                        onLoadFail(false, 2);
                        if (!mPullToRefreshType) {
                            mPullToRefreshFinish.setVisibility(View.GONE);
                        } else {
                            mPullToLoadmore.setVisibility(View.GONE);
                        }
                    }
                }else{
                    onLoadFail(false, 2);
                    if (!mPullToRefreshType) {
                        mPullToRefreshFinish.setVisibility(View.GONE);
                    } else {
                        mPullToLoadmore.setVisibility(View.GONE);
                    }
                }
            }

            if (!mPullToRefreshType) {
                mPullToRefreshFinish.refreshFinish(1);
            } else {
                mPullToLoadmore.loadmoreFinish(1);
            }

            // The footer becomes the retry control, and the footer's click listener checks for
            // exactly this text.
            mListView.removeFooterView(mFooterView);
            mListView.addFooterView(mFooterView);
            mListView.setFooterDividersEnabled(false);
            mTvState.setText("加载失败，点击重试");
            mIvRefreshing.clearAnimation();
            mIvRefreshing.setBackgroundResource(R.mipmap.common_refresh_failed);

            mIsLoadMoreComplete = true;
            UIHelper.hideOnLoadingDialog();
        }
    };
    /**
     * Set by the first onRefresh, so only that refresh runs almost at once.
     */
    protected boolean mIsFirstLoad;
    /**
     * True while a scroll-triggered load must not start. It is set when such a load starts, after
     * the last page and after a failure, and cleared only when a full page arrives.
     */
    private boolean mIsLoadMoreComplete;
    /**
     * Set by initData and hideRefersh, and consumed by onStart to fill the list from the cache
     * once.
     */
    private boolean mIsFirtst;
    /**
     * False when the current request came from pull-down and true when it came from pull-up. It
     * picks which of mPullToRefreshFinish and mPullToLoadmore the callbacks finish or hide.
     */
    protected boolean mPullToRefreshType;
    private boolean mIsIntoStart;
    protected boolean mIsShowLoadMore;
    protected boolean mIsShowLoadRefresh;
    /**
     * The page to request next. It starts at the application's first page index and grows by one
     * for each page that brought rows.
     */
    protected int mPageIndex;
    protected int mPageSize;
    /**
     * Wait before initList runs: 0 until the first refresh, then 1 millisecond and later 400.
     * Load-more and scroll loads reuse the last value.
     */
    private int mDelayMillis;
    private CountDownHelper mCountDownBuilder;
    protected PullableListView mListView;
    protected PullToRefreshLayout mPtrl;
    private RelativeLayout mLlLoadFailNoNetwork;
    private RelativeLayout mLlLoadFail;
    private RelativeLayout mLlLoadFailNoData;
    private RelativeLayout mVgLoadDataFailNoHas;
    protected LinearLayout mLlLoadFailLayout;
    protected TextView mTxtNoNetWork;
    protected TextView mTxtNoNetWorkStr;
    protected TextView mTxtNoData;
    protected TextView mTxtNoDataStr;
    protected TextView mTxtLoad;
    protected TextView mTxtLoadStr;
    protected TextView mTxtNoHasStr;
    private TextView mTxtLoadDataSuccess;
    /**
     * Bottom footer with a spinner and state text, shown while more pages may come, or as a retry
     * after a failure.
     */
    private View mFooterView;
    private ImageView mIvRefreshing;
    private TextView mTvState;
    private RotateAnimation mRefreshingAnimation;
    /**
     * Layouts handed in by the last onRefresh and onLoadMore; each stays null until its gesture
     * has happened.
     */
    protected PullToRefreshLayout mPullToRefreshFinish;
    private PullToRefreshLayout mPullToLoadmore;

    /**
     * Footer shown once the list has ended. The default is the prebuilt success text view, and
     * subclasses may return their own.
     */
    protected View addFooterViewToLayout() {
        return mTxtLoadDataSuccess;
    }

    /**
     * Builds the shared views once: the list and pull layout from the fragment's layout, the
     * bottom footer, the four failure views, the adapter and the paging start values. It then
     * wires the retry and scroll listeners and calls initOthers last, so subclass setup finds all
     * of them ready.
     */
    @Override
    public void initOther() {

        mPtrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        mPtrl.setOnRefreshListener(BaseListViewFragment.this);
        mListView = (PullableListView) findViewById(R.id.content_view);

        mIsShowLoadRefresh = getIsShowLoadRefresh();
        // A true flag hides the pull layout's first child and a false one shows it; the third
        // child follows mIsShowLoadMore the same way.
        if (mIsShowLoadRefresh) {
            mPtrl.getChildAt(0).setVisibility(View.GONE);
        } else {
            mPtrl.getChildAt(0).setVisibility(View.VISIBLE);
        }

        mIsShowLoadMore = getIsShowLoadMore();
        if (mIsShowLoadMore) {
            mPtrl.getChildAt(2).setVisibility(View.GONE);
        } else {
            mPtrl.getChildAt(2).setVisibility(View.VISIBLE);
        }

        mListView.setDivider(null);

        mPtrl.setPullDown(isPullDown());
        mPtrl.setPullUp(isPullUp());

        // The pull header layout is reused as the bottom footer: its pull arrow is hidden, leaving
        // only the spinning icon and the state text.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.common_refresh_head, null);
        ImageView pullImg = mFooterView.findViewById(R.id.pull_icon);
        pullImg.setVisibility(View.GONE);
        mIvRefreshing = mFooterView.findViewById(R.id.refreshing_icon);
        mIvRefreshing.setVisibility(View.VISIBLE);
        mTvState = mFooterView.findViewById(R.id.state_tv);
        mTvState.setText("正在加载中...");
        mRefreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.rotating);
        // A linear interpolator gives the spinner a constant speed.
        LinearInterpolator lir = new LinearInterpolator();
        mRefreshingAnimation.setInterpolator(lir);

        mLlLoadFailLayout = (LinearLayout) findViewById(R.id.common_ll_load_fail);
        int screenWidth = UIHelper.getScreenWidth(getActivity());
        // The failure views are inflated once here and later swapped into mLlLoadFailLayout by
        // onLoadFail; the two images are sized as fractions of the screen width.
        mLlLoadFailNoNetwork = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_default_load_no_network, null);
        mTxtNoNetWorkStr = mLlLoadFailNoNetwork.findViewById(R.id.default_load_no_network_txt_str);
        mTxtNoNetWork = mLlLoadFailNoNetwork.findViewById(R.id.default_load_no_network_txt_load);
        ImageView imageViewNoNetwork = mLlLoadFailNoNetwork.findViewById(R.id.default_load_no_network_iv_image);
        UIHelper.setLayoutParams(imageViewNoNetwork, (int) (screenWidth * 0.5466), (int) (screenWidth * 0.40524923999999996));

        mLlLoadFailNoData = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_default_load_no_data, null);
        mTxtNoDataStr = mLlLoadFailNoData.findViewById(R.id.default_load_no_data_txt_str);
        mTxtNoData = mLlLoadFailNoData.findViewById(R.id.default_load_no_data_txt_load);
        ImageView imageViewNoData = mLlLoadFailNoData.findViewById(R.id.default_load_no_data_iv_image);
        UIHelper.setLayoutParams(imageViewNoData, (int) (screenWidth * 0.5466), (int) (screenWidth * 0.40524923999999996));

        mLlLoadFail = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_default_load_fail, null);
        mTxtLoadStr = mLlLoadFail.findViewById(R.id.default_load_txt_text);
        mTxtLoad = mLlLoadFail.findViewById(R.id.default_load_txt_load);

        mVgLoadDataFailNoHas = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_default_load_no_has, null);
        mTxtNoHasStr = mVgLoadDataFailNoHas.findViewById(R.id.default_load_txt_no_has_str);

        mTxtLoadDataSuccess = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.common_load_success_bot, null);

        // The end footer gets no click handler.
        mTxtLoadDataSuccess.setOnClickListener(null);

        mBaseJsonAdapter = getBaseJsonAdapter();
        mListView.setAdapter(mBaseJsonAdapter);

        // Pull-down later resets mPageIndex to this same first index.
        mPageIndex = mBaseApplication.getFirstPageIndex();
        mPageSize = mBaseApplication.getFirstPageSize();

        // Each retry button shows the loading dialog, hides the failure area and calls initList.
        // mPageIndex is unchanged, so the page that failed is asked for again.
        mTxtNoNetWork.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UIHelper.showOnLoadingDialog(getActivity(), "正在努力加载中");
                mLlLoadFailLayout.setVisibility(View.GONE);
                initList();
            }
        });

        mTxtNoData.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UIHelper.showOnLoadingDialog(getActivity(), "正在努力加载中");
                mLlLoadFailLayout.setVisibility(View.GONE);
                initList();
            }
        });

        mTxtLoad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UIHelper.showOnLoadingDialog(getActivity(), "正在努力加载中");
                mLlLoadFailLayout.setVisibility(View.GONE);
                initList();
            }
        });

        // Countdown used by type 4: each tick shows the seconds left, and at the end the host
        // activity is finished.
        mCountDownBuilder = new CountDownHelper(new CountDownHelper.OnCountRunning() {

            @Override
            public void onRuning(long millisUntilFinished) {
                mTxtNoHasStr.setText(Html.fromHtml("页面在<font color='#893E20'>" + millisUntilFinished + "</font>秒后自动跳转到上一页"));
            }

            @Override
            public void onFinished() {
                getActivity().finish();
            }
        });


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // getCount includes the footer, so this fires when the last row or the footer is
                // visible after scrolling stops. Setting mIsLoadMoreComplete first stops another
                // scroll from queuing a second load before this one answers.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() ==
                        view.getCount() - 1 && !mIsLoadMoreComplete) {
                    mIsLoadMoreComplete = true;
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
                if (firstVisibleItem == 0) {
                    View firstView = mListView.getChildAt(0);
                    if (null != firstView) {
                        firstView.getTop();
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastView = mListView.getChildAt(mListView.getChildCount() - 1);
                    if (null != lastView) {
                        lastView.getBottom();
                        mListView.getHeight();
                    }
                }
            }
        });

        // The footer text doubles as its state: only the failure text makes a tap retry, so taps
        // while loading do nothing.
        mTvState.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 加载失败时点击底部重新加载
                if (mTvState != null && mTvState.getText().equals("加载失败，点击重试")) {
                    mTvState.setText("正在加载中...");
                    mIvRefreshing.setBackgroundResource(R.mipmap.common_refreshing);
                    mIvRefreshing.startAnimation(mRefreshingAnimation);
                    initList();
                }

            }
        });

        initOthers();
    }

    protected abstract TBaseJsonAdapter getBaseJsonAdapter();

    protected abstract void initList();

    protected abstract void initOthers();

    /**
     * Pull-down is on and pull-up is off unless a subclass overrides these.
     */
    protected boolean isPullDown() {
        return true;
    }

    protected boolean isPullUp() {
        return false;
    }

    /**
     * Subclasses return true to get the end footer on a short last page even when it has two rows
     * or fewer.
     */
    protected boolean isNeedAddFooter(){
        return false;
    }

    //判断网络是否连接
    private boolean isNetworkConnected() {
        return SystemUtil.isNetworkConnected(getActivity());
    }


    /**
     * @param isSuccess true表示加载成功，显示列表 反之显示失败界面
     * @param failType  默认为0  其它值1为加载无网络，2为加载失败，3为加载无数据，4为数据不存在并倒计时返回上一页
     */
    protected void onLoadFail(boolean isSuccess, int failType) {

        // Success shows the list and hides the failure area. Otherwise the area is emptied and
        // refilled with the view matching failType, so only one of them shows at a time.
        if (isSuccess) {
            mPtrl.setVisibility(View.VISIBLE);
            mLlLoadFailLayout.setVisibility(View.GONE);
        } else {
            mLlLoadFailLayout.removeAllViews();
            if (failType == 1) {
                mLlLoadFailLayout.addView(mLlLoadFailNoNetwork, new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            if (failType == 2) {
                mLlLoadFailLayout.addView(mLlLoadFail, new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            if (failType == 3) {
                mLlLoadFailLayout.addView(mLlLoadFailNoData, new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            if (failType == 4) {
                mLlLoadFailLayout.addView(mVgLoadDataFailNoHas, new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Five-second countdown; when it ends, the activity closes.
                mCountDownBuilder.Run(5L);
            }

            // For no-network and load-failed, the cache decides. With no cache or empty cache
            // text, the list is hidden and the failure view shown. A successful cache keeps the
            // list visible, updates the header data and finishes the gesture as failed. A failed
            // cache shows the failure view.
            if (failType == 1 || failType == 2) {
                DBModel dbModel = DBModel.get(dbModelName());
                if (dbModel == null || TextUtils.isEmpty(dbModel.Description)) {
                    if (!mPullToRefreshType) {
                        mPullToRefreshFinish.setVisibility(View.GONE);
                    } else {
                        mPullToLoadmore.setVisibility(View.GONE);
                    }
                    mPtrl.setVisibility(View.GONE);
                    mLlLoadFailLayout.setVisibility(View.VISIBLE);
                } else {

                    BaseModel baseResultModel = new BaseResultDetailModel(dbModel.Description);
                    if (baseResultModel.mIsSuccess == true) {
                        // 有缓存数据时继续显示列表
                        populateHeadData(dbModel.Description);
                        mPtrl.setVisibility(View.VISIBLE);
                        mLlLoadFailLayout.setVisibility(View.GONE);
                        if (!mPullToRefreshType) {
                            mPullToRefreshFinish.refreshFinish(1);
                        } else {
                            mPullToLoadmore.loadmoreFinish(1);
                        }
                    } else {
                        if (!mPullToRefreshType) {
                            mPullToRefreshFinish.setVisibility(View.GONE);
                        } else {
                            mPullToLoadmore.setVisibility(View.GONE);
                        }

                        mPtrl.setVisibility(View.GONE);
                        mLlLoadFailLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Types 3 and 4 always replace the list with the failure view.
                if (!mPullToRefreshType) {
                    mPullToRefreshFinish.setVisibility(View.GONE);
                } else {
                    mPullToLoadmore.setVisibility(View.GONE);
                }

                mPtrl.setVisibility(View.GONE);
                mLlLoadFailLayout.setVisibility(View.VISIBLE);
            }
        }

        // The loading dialog from a retry tap is closed on every outcome.
        UIHelper.hideOnLoadingDialog();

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
        // Starts one automatic refresh; the flag it sets is the one onStart consumes to show the
        // cache.
        if (!mIsFirtst) {
            mIsFirtst = true;
            autoRefresh();
        }
    }

    /**
     * Makes the pull layout visible before triggering its automatic refresh.
     */
    protected void autoRefresh() {
        mPtrl.setVisibility(View.VISIBLE);
        mPtrl.autoRefresh();
    }

    /**
     * Sets mIsFirtst so initData skips its automatic refresh, and hides the pull layout.
     */
    protected void hideRefersh() {
        mIsFirtst = true;
        mPtrl.setVisibility(View.GONE);
    }

    /**
     * These defaults return the fields, which stay false unless a subclass sets or overrides them;
     * initOther reads them once.
     */
    protected boolean getIsShowLoadMore() {
        return mIsShowLoadMore;
    }

    protected boolean getIsShowLoadRefresh() {
        return mIsShowLoadRefresh;
    }

    //列表下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshFinish) {
        // Pull-down restarts at the first page and records this layout so the callback can finish
        // it.
        mPullToRefreshType = false;
        mPullToRefreshFinish = pullToRefreshFinish;
        mPageIndex = mBaseApplication.getFirstPageIndex();
        // 下拉刷新操作，首次几乎不延迟
        if (!mIsFirstLoad) {
            // 1 ms on the first refresh and 400 ms after that; later load-more and scroll loads
            // reuse this delay.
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
        // Load-more keeps mPageIndex, so it asks for the page after the last one loaded.
        mPullToRefreshType = true;
        mPullToLoadmore = pullToLoadmore;
        // 加载操作
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initList();
            }
        }, mDelayMillis);
    }

    /**
     * Hook to filter or reshape rows before they reach the adapter; every list path, from the
     * cache or the network, goes through it.
     */
    protected List<JSONObject> populateListData(List<JSONObject> list) {
        return list;
    }


    /**
     * Called only with cached response text, from onStart and onLoadFail, so subclasses can fill
     * header views from the cache.
     */
    protected void populateHeadData(String result) {

    }

    /**
     * Key under which the first page's raw response is saved and read through DBModel; subclasses
     * override it to keep their cache apart from other lists.
     */
    protected String dbModelName() {
        return "";
    }


}
