/*
 * Callback pair a scrollable view fires on reaching its top or bottom.
 */
package com.android.spiderscan.common.view.pull;

/**
 * 可滚动控件滚动到顶部/底部的回调
 */
public interface OnAbleviewScrollChangedListener {

    void onScrolledToTop();

    void onScrolledToBottom();
}
