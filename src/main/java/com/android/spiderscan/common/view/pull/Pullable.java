package com.android.spiderscan.common.view.pull;

/**
 * Content of a PullToRefreshLayout: tells the layout when a pull may start.
 */
public interface Pullable {

    /** 已在顶部，可以下拉刷新 */
    boolean canPullDown();

    /** 已在底部，可以上拉加载 */
    boolean canPullUp();
}
