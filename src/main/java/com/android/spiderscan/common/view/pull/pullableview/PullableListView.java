/*
 * A ListView telling the pull layout whether its first item is fully shown at the top, or its last
 * item fully shown at the bottom.
 */
package com.android.spiderscan.common.view.pull.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.android.spiderscan.common.view.pull.Pullable;

/**
 * ListView that can be pulled inside a PullToRefreshLayout.
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // 没有数据时也可以下拉刷新
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // The first child's top must be at or below the top padding; a first item scrolled 1 px
        // under it blocks the pull.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        // An empty list may be pulled down to refresh but never up to load.
        if (getCount() == 0) {
            return false;
        }
        // The last child must end at or above the bottom padding, so a partly hidden last item
        // blocks the pull.
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
