/*
 * Forwards a click to onMultiClick only when at least 900 ms have passed since the last forwarded
 * click; lastClickTime starts at 0, so the first click always passes.
 */
package com.android.spiderscan.common.listener;

import android.view.View;

/**
 * 防止一些连续点击问题采用时间阀值来控制
 * 
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
	private long lastClickTime;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastClickTime) >= 900) {
			lastClickTime = currentTime;
			onMultiClick(v);
		}
	}

	public abstract void onMultiClick(View v);

}
