/*
 * Counts whole seconds down on the main thread, using a Handler and one Runnable that reposts
 * itself. Run reports the start value at once and schedules the first tick a second later. Each
 * tick decrements mRemaining, then either reports it and reposts or calls onFinished. cancel
 * removes the pending tick.
 */
package com.android.spiderscan.common.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * 秒级倒计时，回调在主线程：Run(n) 依次回调 n、n-1 … 1，第 n 秒结束时回调 onFinished
 */
public class CountDownHelper {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OnCountRunning mOnCountRunning;
    private long mRemaining;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            // E.g. Run(3) reports 3 at once, then 2 and 1 on the next ticks, and on the third tick
            // mRemaining reaches 0 and onFinished fires.
            mRemaining--;
            if (mRemaining > 0) {
                mOnCountRunning.onRuning(mRemaining);
                mHandler.postDelayed(this, 1000);
            } else {
                mOnCountRunning.onFinished();
            }
        }
    };

    public CountDownHelper(OnCountRunning onCountRunning) {
        this.mOnCountRunning = onCountRunning;
    }

    /**
     * 开始倒计时（秒）；正在进行的倒计时会重新开始
     */
    public void Run(long seconds) {
        // Dropping any pending tick first keeps a restarted count from running two chains at once.
        mHandler.removeCallbacks(mTickRunnable);
        mRemaining = seconds;
        if (mRemaining <= 0) {
            mOnCountRunning.onFinished();
            return;
        }
        mOnCountRunning.onRuning(mRemaining);
        mHandler.postDelayed(mTickRunnable, 1000);
    }

    /**
     * 取消倒计时，之后不再回调
     */
    public void cancel() {
        mHandler.removeCallbacks(mTickRunnable);
    }

    public interface OnCountRunning {
        /**
         * 每秒回调剩余秒数
         */
        void onRuning(long time);

        /**
         * 倒计时结束
         */
        void onFinished();
    }
}
