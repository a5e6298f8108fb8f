/*
 * A ScrollView that answers the pull layout from its scroll position against its single child's
 * height, and reports reaching either end to an optional listener from onScrollChanged.
 */
package com.android.spiderscan.common.view.pull.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.android.spiderscan.common.view.pull.OnAbleviewScrollChangedListener;
import com.android.spiderscan.common.view.pull.Pullable;

/**
 * ScrollView that can be pulled inside a PullToRefreshLayout and reports reaching its top or
 * bottom.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    private OnAbleviewScrollChangedListener mOnAbleviewScrollChangedListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAbleviewScrollChangedListener(OnAbleviewScrollChangedListener listener) {
        mOnAbleviewScrollChangedListener = listener;
    }

    @Override
    public boolean canPullDown() {
        // At or above the top counts, so any pull down starts only once the content is scrolled
        // fully up.
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        View child = getChildAt(0);
        // At the bottom when scrollY reaches child height minus view height, e.g. 1500 - 600 =
        // 900; with no child both pulls are allowed.
        return child == null || getScrollY() >= child.getHeight() - getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnAbleviewScrollChangedListener == null) {
            return;
        }
        View child = getChildAt(0);
        // t is the new scrollY; the top is checked first, so content shorter than the view reports
        // only reaching the top.
        if (t <= 0) {
            mOnAbleviewScrollChangedListener.onScrolledToTop();
        } else if (child != null && t + getHeight() >= child.getHeight()) {
            mOnAbleviewScrollChangedListener.onScrolledToBottom();
        }
    }
}
