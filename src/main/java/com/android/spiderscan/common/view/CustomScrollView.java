/*
 * A ScrollView that intercepts touch events only for mostly vertical drags and leaves horizontal
 * drags to its children. A gesture detector decides the direction of each drag.
 */
package com.android.spiderscan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView  extends ScrollView {
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    public CustomScrollView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Create a GestureDetector to watch for user input
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both checks must agree. Because && short-circuits, the detector only receives events
        // that the ScrollView itself would intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    /**
     * 捕捉滑动手势：只有纵向滑动时才拦截触摸事件，否则交给子控件处理
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * For example, distanceX 10 and distanceY -30 give 30 > 10, so the drag counts as
         * vertical. Equal distances return false.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX是负，代表从左向右滑动，distanceX是正，代表从右向左滑动
            // Return true if we are sliding vertically
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
