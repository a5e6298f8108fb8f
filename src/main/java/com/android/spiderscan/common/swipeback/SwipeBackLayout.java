/*
 * Holds the activity's content view, which attachToActivity moves in from the window's decor view,
 * and lets ViewDragHelper drag that view horizontally once a drag starts at an enabled edge.
 * Dragging updates mContentLeft and mScrollPercent: onLayout uses the first to keep the offset,
 * and drawChild uses the second to shade the uncovered strip. On release the view settles either
 * back to 0 or fully off screen, with computeScroll driving that animation, and a full slide
 * finishes the activity. Until attachToActivity runs, touches are ignored.
 */
package com.android.spiderscan.common.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑关闭的容器：包住界面的内容，从所设边缘拖动内容，松手时超过宽度的30%（或快速滑动）就滑出并关闭界面，
 * 否则弹回
 */
public class SwipeBackLayout extends FrameLayout {

    // 松手时超过这个比例就关闭
    private static final float SCROLL_THRESHOLD = 0.3f;
    // 遮罩最深的透明度
    private static final int SCRIM_ALPHA = 0x99;

    /**
     * Set by attachToActivity; finished once the content has slid fully out.
     */
    private Activity mActivity;
    /**
     * Null before attachToActivity, and touch handling and edge drags do nothing while it is null.
     */
    private View mContentView;
    private ViewDragHelper mDragHelper;
    private boolean mIsEnable = true;
    /**
     * Edges that may start a drag; defaults to the left edge.
     */
    private int mEdgeFlags = ViewDragHelper.EDGE_LEFT;
    /**
     * Edge the current drag began at; it picks the allowed direction when clamping and on release.
     */
    private int mTrackingEdge;
    /**
     * Last left position from the drag, reapplied after each layout.
     */
    private int mContentLeft;
    /**
     * Share of the width the content has moved, from 0 to 1; with width 1080 and left 324 it is
     * 0.3.
     */
    private float mScrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlags);
    }

    /**
     * @param edgeFlags ViewDragHelper的边缘标志，1为左边缘，2为右边缘
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mIsEnable = enable;
    }

    /**
     * Moves the activity's content from its window into this layout.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the activity's content. It must leave the decor before
        // addView because a view can have only one parent, and this layout then takes its place in
        // the decor.
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsEnable || mContentView == null) {
            return false;
        }
        // Intercepts only once the helper sees a drag, so taps and ordinary scrolls still reach
        // the content.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsEnable || mContentView == null) {
            return false;
        }
        // Every event goes to the helper, including ones not kept, so it can detect edge touches
        // and track the drag.
        mDragHelper.processTouchEvent(event);
        // 只接住从边缘开始的触摸，其余交还给界面
        return event.getActionMasked() != MotionEvent.ACTION_DOWN || mDragHelper.isEdgeTouched(mEdgeFlags);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 拖动中重新布局时保持内容的位置
        if (mContentView != null) {
            // super.onLayout puts the content back at left 0, and offsetting by the difference
            // restores the drag; with mContentLeft 300 and left 0 it shifts the content by 300.
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the view one step while a settle runs, and posting another frame
        // brings computeScroll back until the settle stops.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // 内容移开后露出的部分画一层渐浅的遮罩
        if (child == mContentView && mScrollPercent > 0) {
            // The scrim fades as the content leaves: at 0.3 the alpha is (int)(153 * 0.7) = 107,
            // and it reaches 0 at a full slide.
            int alpha = (int) (SCRIM_ALPHA * (1 - mScrollPercent));
            // A left above 0 means a left-edge drag, so the strip to the left is shaded; otherwise
            // the strip right of the content is shaded.
            if (child.getLeft() > 0) {
                canvas.save();
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
                canvas.drawARGB(alpha, 0, 0, 0);
                canvas.restore();
            } else if (child.getRight() < getWidth()) {
                canvas.save();
                canvas.clipRect(child.getRight(), 0, getWidth(), getHeight());
                canvas.drawARGB(alpha, 0, 0, 0);
                canvas.restore();
            }
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 只能从边缘开始拖动，见onEdgeDragStarted
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Gestures must be enabled and the edge must be one of mEdgeFlags, tested bitwise;
            // captureChildView then starts the drag without going through tryCaptureView.
            if (mIsEnable && mContentView != null && (edgeFlags & mEdgeFlags) != 0) {
                mTrackingEdge = edgeFlags;
                mDragHelper.captureChildView(mContentView, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat the content as horizontally draggable and
            // scale its settle time.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((mTrackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                // Right-edge drags stay between -width and 0: with width 1080, left -1200 gives
                // -1080 and left 50 gives 0.
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            // Left-edge drags stay between 0 and width.
            return Math.max(0, Math.min(left, child.getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The content never moves vertically.
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = Math.abs((float) left / changedView.getWidth());
            // Redraws so drawChild updates the scrim.
            invalidate();
            // 完全滑出后关闭界面
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                // isFinishing keeps finish from running again on later position changes.
                mActivity.finish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int finalLeft = 0;
            // 快速甩动也算关闭
            float flingVelocity = mDragHelper.getMinVelocity() * 10;
            if ((mTrackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                // For the right edge a fling must go left, so its velocity is negative.
                if (xvel < -flingVelocity || mScrollPercent > SCROLL_THRESHOLD) {
                    finalLeft = -width;
                }
            } else if (xvel > flingVelocity || mScrollPercent > SCROLL_THRESHOLD) {
                finalLeft = width;
            }
            // Starts the settle that computeScroll continues. Ending at plus or minus width brings
            // the scroll percent to 1 and finishes the activity, while ending at 0 snaps the
            // content back.
            mDragHelper.settleCapturedViewAt(finalLeft, 0);
            invalidate();
        }
    }
}
