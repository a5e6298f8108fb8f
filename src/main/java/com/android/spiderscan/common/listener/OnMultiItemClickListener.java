/*
 * Item click listener that drops clicks arriving within 900 ms of the last accepted one, ignores
 * rows whose trimmed text equals the fixed footer string, and passes every other click to
 * onMultiItemClick.
 */
package com.android.spiderscan.common.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 防止在listview中多次点击
 * 
 */
public abstract class OnMultiItemClickListener implements AdapterView.OnItemClickListener {
	private long lastClickTime;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastClickTime) >= 900) {
			// The timestamp is updated before the footer check, so tapping the footer row still
			// opens a 900 ms window that blocks the next real click.
			lastClickTime = currentTime;
			boolean handled = false;
			try {
				if (view instanceof TextView) {
					if (((TextView) view).getText().toString().trim()
							.equals("没有更多数据"))
						return;
					else {
						handled = true;
						onMultiItemClick(parent, view, position, id);
					}
				} else {
					handled = true;
					onMultiItemClick(parent, view, position, id);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!handled)
					onMultiItemClick(parent, view, position, id);
			}
		}
	}

	public abstract void onMultiItemClick(AdapterView<?> parent, View view,
			int position, long id);

}
