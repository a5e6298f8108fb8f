/*
 * A vertical container whose content child can be dragged down to show a refresh head or up to
 * show a load-more foot. dispatchTouchEvent feeds finger moves to pull, which halves them into
 * mPullDownY or mPullUpY and picks the state from the distance; requestLayout then has onLayout
 * shift all three children by the sum of both offsets. On release, release fires the listener if a
 * threshold was passed and backToState animates the offset to the head or foot height or to zero.
 * The caller ends the work with refreshFinish or loadmoreFinish, whose result text stays for
 * FINISH_DELAY ms before mHideRunnable resets to INIT and collapses.
 */
package com.android.spiderscan.common.view.pull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.android.spiderscan.R;

/**
 * 下拉刷新、上拉加载的布局
 * Its children, in this order: the refresh head (child 0), the content, which implements
 * Pullable (child 1), and the load-more foot (child 2). Head and foot may hold a pull_icon arrow,
 * a refreshing_icon and a state_tv text, which follow the pull state.
 */
public class PullToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉加载 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Pull states; changeState maps each to head or foot texts and icons, while DONE changes no
     * view and only holds the result text until mHideRunnable runs.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    // 手指移动距离与拉动距离的比例
    private static final float RADIO = 2f;
    // 结果提示停留的时间
    private static final int FINISH_DELAY = 800;
    /**
     * Length in ms of the animation that moves the content to its resting offset.
     */
    private static final int BACK_DURATION = 250;

    private OnRefreshListener mOnRefreshListener;
    private boolean mCanPullDown = true;
    private boolean mCanPullUp = true;
    private int mState = INIT;
    // 下拉距离（>=0）和上拉距离（<=0）
    private float mPullDownY;
    private float mPullUpY;
    /**
     * Y of the previous event; each move uses only the change since then.
     */
    private float mLastY;
    /**
     * mIsTouching keeps mHideRunnable from collapsing under a finger; mIsPulling marks that this
     * gesture has been taken from the children.
     */
    private boolean mIsTouching;
    private boolean mIsPulling;

    private View mRefreshView;
    private View mPullableView;
    private View mLoadMoreView;
    private View mPullIcon;
    private View mRefreshingIcon;
    private TextView mRefreshStateText;
    private View mPullUpIcon;
    private View mLoadingIcon;
    private TextView mLoadStateText;

    /**
     * Only one offset animation lives at a time; a new touch or a new target cancels it.
     */
    private ValueAnimator mBackAnimator;
    private Handler mHandler = new Handler();
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Texts go back to INIT even under a finger; the collapse then waits for the release,
            // where backToState runs.
            changeState(INIT);
            if (!mIsTouching) {
                backToState();
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** 是否可以下拉刷新 */
    public void setPullDown(boolean canPullDown) {
        mCanPullDown = canPullDown;
    }

    /** 是否可以上拉加载 */
    public void setPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }

    /**
     * 自动刷新：展开头部并通知监听器
     */
    public void autoRefresh() {
        // A pending hide from an earlier finish would otherwise reset the state shortly after this
        // refresh starts.
        mHandler.removeCallbacks(mHideRunnable);
        changeState(REFRESHING);
        // Posted so the head has been measured when it opens.
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again because a refreshFinish may arrive before the post runs, and then
                // the head stays closed.
                if (mState == REFRESHING) {
                    animateTo(true, getRefreshDist());
                }
            }
        });
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /**
     * 刷新结束
     * @param refreshResult 0成功 1失败 2没有更多数据
     */
    public void refreshFinish(int refreshResult) {
        stopBusy(mRefreshingIcon);
        // Any value other than 0 or 1 shows the no-more-data text.
        setText(mRefreshStateText, refreshResult == 0 ? "刷新成功" : refreshResult == 1 ? "刷新失败" : "没有更多数据了");
        finish();
    }

    /**
     * 加载结束
     * @param refreshResult 0成功 1失败 2没有更多数据
     */
    public void loadmoreFinish(int refreshResult) {
        stopBusy(mLoadingIcon);
        setText(mLoadStateText, refreshResult == 0 ? "加载成功" : refreshResult == 1 ? "加载失败" : "没有更多数据了");
        finish();
    }

    private void finish() {
        // DONE leaves both offsets as they are, so the head or foot stays open with the result
        // until mHideRunnable collapses it.
        mState = DONE;
        // 显示一会儿结果再收起
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, FINISH_DELAY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by index, so the layout needs head, content and foot in that order; a
        // missing child leaves its field null, which the code checks.
        mRefreshView = getChildAt(0);
        mPullableView = getChildAt(1);
        mLoadMoreView = getChildAt(2);
        if (mRefreshView != null) {
            mPullIcon = mRefreshView.findViewById(R.id.pull_icon);
            mRefreshingIcon = mRefreshView.findViewById(R.id.refreshing_icon);
            mRefreshStateText = mRefreshView.findViewById(R.id.state_tv);
        }
        if (mLoadMoreView != null) {
            mPullUpIcon = mLoadMoreView.findViewById(R.id.pull_icon);
            mLoadingIcon = mLoadMoreView.findViewById(R.id.refreshing_icon);
            mLoadStateText = mLoadMoreView.findViewById(R.id.state_tv);
        }
        // Gives head and foot their starting texts and arrows.
        changeState(INIT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mIsTouching = true;
                mIsPulling = false;
                // Grabbing the content mid-animation stops it where it is, so the next move
                // continues from that offset.
                if (mBackAnimator != null) {
                    mBackAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // When this move is a pull the children get no MOVE; returning true keeps the
                // event from them.
                if (pull(dy)) {
                    if (!mIsPulling) {
                        mIsPulling = true;
                        // 拉动时取消子控件的点击和滚动
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                // Release also runs when the offset is open without a pull in this gesture, e.g. a
                // tap during a refresh, so the content returns to its resting place.
                if (mIsPulling || mPullDownY > 0 || mPullUpY < 0) {
                    release();
                }
                mIsPulling = false;
                break;
            default:
                break;
        }
        // DOWN, UP and moves that are not pulls reach the children as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Moves the content by dy; false when this move is not a pull and belongs to the content.
     */
    private boolean pull(float dy) {
        if (!(mPullableView instanceof Pullable)) {
            return false;
        }
        Pullable pullable = (Pullable) mPullableView;
        // An open head takes every move in either direction until it closes; a new pull down
        // starts only when the foot is closed, pulling down is allowed, no load is running and the
        // content is at its top.
        if (mPullDownY > 0 || (dy > 0 && mPullUpY == 0 && mCanPullDown && mState != LOADING
                && pullable.canPullDown())) {
            // The finger distance is halved by RADIO and clamped to 0..height, e.g. a 30 px move
            // from 0 gives 15, and a -40 px move from 15 gives 0, not a negative.
            mPullDownY = Math.max(0, Math.min(mPullDownY + dy / RADIO, getMeasuredHeight()));
            // During a refresh the state stays REFRESHING however far the head is dragged.
            if (mState != REFRESHING) {
                // With a 120 px head, mPullDownY 119 is INIT and 120 is RELEASE_TO_REFRESH.
                changeState(mPullDownY >= getRefreshDist() ? RELEASE_TO_REFRESH : INIT);
            }
            return true;
        }
        if (mPullUpY < 0 || (dy < 0 && mPullDownY == 0 && mCanPullUp && mState != REFRESHING
                && pullable.canPullUp())) {
            // Mirror of the pull down, with negative offsets clamped to -height..0 and the foot
            // height as threshold.
            mPullUpY = Math.min(0, Math.max(mPullUpY + dy / RADIO, -getMeasuredHeight()));
            if (mState != LOADING) {
                changeState(-mPullUpY >= getLoadMoreDist() ? RELEASE_TO_LOAD : INIT);
            }
            return true;
        }
        return false;
    }

    private void release() {
        // Only a release past a threshold starts work; the other states just move back.
        if (mState == RELEASE_TO_REFRESH) {
            mHandler.removeCallbacks(mHideRunnable);
            changeState(REFRESHING);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        } else if (mState == RELEASE_TO_LOAD) {
            mHandler.removeCallbacks(mHideRunnable);
            changeState(LOADING);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadMore(this);
            }
        }
        // Runs in every case so the content settles at the head or foot height, or at zero.
        backToState();
    }

    /**
     * 回到当前状态的位置：刷新/加载中停在头/尾的高度，其余收起
     */
    private void backToState() {
        // The head side is checked first; e.g. after refreshFinish and the hide, the state is INIT
        // with mPullDownY above 0, so the head animates to 0.
        if (mPullDownY > 0 || mState == REFRESHING) {
            animateTo(true, mState == REFRESHING ? getRefreshDist() : 0);
        } else if (mPullUpY < 0 || mState == LOADING) {
            animateTo(false, mState == LOADING ? -getLoadMoreDist() : 0);
        }
    }

    private void animateTo(final boolean isPullDown, float target) {
        if (mBackAnimator != null) {
            mBackAnimator.cancel();
        }
        float from = isPullDown ? mPullDownY : mPullUpY;
        // Nothing to animate when already at the target; the old animator has still been
        // cancelled.
        if (from == target) {
            return;
        }
        mBackAnimator = ValueAnimator.ofFloat(from, target);
        mBackAnimator.setDuration(BACK_DURATION);
        mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the offset and requests layout, so onLayout moves the children
                // to it.
                float value = (Float) animation.getAnimatedValue();
                if (isPullDown) {
                    mPullDownY = value;
                } else {
                    mPullUpY = value;
                }
                requestLayout();
            }
        });
        mBackAnimator.start();
    }

    private void changeState(int state) {
        mState = state;
        // INIT resets head and foot together, the other states change only their own side; in each
        // state the foot arrow gets the opposite rotation of the head arrow.
        switch (state) {
            case INIT:
                setText(mRefreshStateText, "下拉刷新");
                showArrow(mPullIcon, mRefreshingIcon, 0);
                setText(mLoadStateText, "上拉加载更多");
                showArrow(mPullUpIcon, mLoadingIcon, 180);
                break;
            case RELEASE_TO_REFRESH:
                setText(mRefreshStateText, "释放立即刷新");
                showArrow(mPullIcon, mRefreshingIcon, 180);
                break;
            case REFRESHING:
                setText(mRefreshStateText, "正在刷新...");
                startBusy(mPullIcon, mRefreshingIcon);
                break;
            case RELEASE_TO_LOAD:
                setText(mLoadStateText, "释放立即加载");
                showArrow(mPullUpIcon, mLoadingIcon, 0);
                break;
            case LOADING:
                setText(mLoadStateText, "正在加载...");
                startBusy(mPullUpIcon, mLoadingIcon);
                break;
            default:
                break;
        }
    }

    private void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    private void showArrow(View arrow, View busy, float rotation) {
        stopBusy(busy);
        if (arrow != null) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setRotation(rotation);
        }
    }

    private void startBusy(View arrow, View busy) {
        if (arrow != null) {
            arrow.setVisibility(View.GONE);
        }
        if (busy != null) {
            busy.setVisibility(View.VISIBLE);
            // Spins about its own centre once a second, repeating until stopBusy clears it.
            RotateAnimation rotating = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotating.setDuration(1000);
            rotating.setRepeatCount(Animation.INFINITE);
            rotating.setInterpolator(new LinearInterpolator());
            busy.startAnimation(rotating);
        }
    }

    private void stopBusy(View busy) {
        if (busy != null) {
            busy.clearAnimation();
            busy.setVisibility(View.GONE);
        }
    }

    /** 下拉到头部高度即可刷新 */
    private float getRefreshDist() {
        // Measured height is 0 before the first measure pass, so a 60 dp fallback is used then,
        // e.g. 180 px at density 3.
        if (mRefreshView != null && mRefreshView.getMeasuredHeight() > 0) {
            return mRefreshView.getMeasuredHeight();
        }
        return 60 * getResources().getDisplayMetrics().density;
    }

    /** 上拉到尾部高度即可加载 */
    private float getLoadMoreDist() {
        if (mLoadMoreView != null && mLoadMoreView.getMeasuredHeight() > 0) {
            return mLoadMoreView.getMeasuredHeight();
        }
        return 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get this layout's own specs, and the layout takes the size the parent offers.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 头部在内容上方，尾部在内容下方，随拉动距离一起移动
        int offset = (int) (mPullDownY + mPullUpY);
        int contentHeight = 0;
        if (mPullableView != null) {
            contentHeight = mPullableView.getMeasuredHeight();
            mPullableView.layout(0, offset, mPullableView.getMeasuredWidth(), offset + contentHeight);
        }
        if (mRefreshView != null) {
            mRefreshView.layout(0, offset - mRefreshView.getMeasuredHeight(),
                    mRefreshView.getMeasuredWidth(), offset);
        }
        // The foot sits under the content's bottom, so a negative offset brings it up into view.
        if (mLoadMoreView != null) {
            mLoadMoreView.layout(0, offset + contentHeight, mLoadMoreView.getMeasuredWidth(),
                    offset + contentHeight + mLoadMoreView.getMeasuredHeight());
        }
    }
}
