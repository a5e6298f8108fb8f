/*
 * Wraps a horizontal RecyclerView with a PagerSnapHelper so each swipe settles on one item, and
 * auto-advances it with a Runnable posted on a Handler. mCurrentIndex is shared by the Runnable,
 * which advances it, and the scroll listener, which resyncs it to the snapped item after a manual
 * swipe. restartPlay starts the schedule and first removes any pending post; it is called when
 * playing changes, on touch down and up, on attach and from initAdapter.
 */
package com.android.spiderscan.common.view.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 轮播图：横向一页一项，播放时每隔一段时间翻到下一项，到最后一项后回到第一项
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    // 自动翻页间隔
    private static final int INTERVAL = 3000;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private int mCurrentIndex;
    private boolean mIsPlaying;
    private boolean mIsTouching;
    private Handler mHandler = new Handler();
    private Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            // With no adapter or fewer than two items there is nothing to flip to, and the loop
            // ends without reposting until restartPlay runs again.
            if (adapter == null || adapter.getItemCount() < 2) {
                return;
            }
            // With 4 items the index runs 1, 2, 3, 0; the wrap to 0 jumps instead of
            // smooth-scrolling back past every item.
            mCurrentIndex = (mCurrentIndex + 1) % adapter.getItemCount();
            if (mCurrentIndex == 0) {
                mRecyclerView.scrollToPosition(0);
            } else {
                mRecyclerView.smoothScrollToPosition(mCurrentIndex);
            }
            // Reposting from inside run keeps the cycle going without a timer thread.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 手动翻页后从停下的那一项接着播放
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = mSnapHelper.findSnapView(mLayoutManager);
                    if (snapView != null) {
                        // Without this the next tick would continue from the index set before the
                        // manual swipe.
                        mCurrentIndex = mLayoutManager.getPosition(snapView);
                    }
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows the adapter's current items from the first one and restarts playing.
     */
    public void initAdapter(RecyclerView.Adapter adapter) {
        // Only a different adapter is installed; passing the current one just resets the position
        // and the timer.
        if (mRecyclerView.getAdapter() != adapter) {
            mRecyclerView.setAdapter(adapter);
        }
        // Index and scroll position are reset together so the next tick moves to item 1.
        mCurrentIndex = 0;
        mRecyclerView.scrollToPosition(0);
        restartPlay();
    }

    /** 是否自动播放 */
    public void setPlaying(boolean playing) {
        mIsPlaying = playing;
        restartPlay();
    }

    private void restartPlay() {
        mHandler.removeCallbacks(mPlayRunnable);
        // While a finger is down the timer stays off; the UP and CANCEL branch calls back here to
        // resume.
        if (mIsPlaying && !mIsTouching) {
            mHandler.postDelayed(mPlayRunnable, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停播放
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Watched in dispatchTouchEvent so the pause happens before the RecyclerView
                // handles the event.
                mIsTouching = true;
                restartPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                restartPlay();
                break;
            default:
                break;
        }
        // Touch tracking consumes nothing; every event goes on to the RecyclerView unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending post stops ticks while detached; onAttachedToWindow schedules them
        // again.
        mHandler.removeCallbacks(mPlayRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }
}
