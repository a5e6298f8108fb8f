/*
 * Builds one equal-width TextView tab per page of a ViewPager's adapter, titled with getPageTitle,
 * and a tap on a tab moves the pager to that page. A page change listener on the pager stores the
 * scroll position and offset, and onDraw uses them to slide an underline from the current tab
 * toward the next. Tab text colours are set in setViewPager and on each page selection.
 */
package com.android.spiderscan.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;

/**
 * ViewPager的标签栏：每页一个等宽标签（页面标题），点击切页，底部指示线跟随滑动
 */
public class PagerSlidingTab extends LinearLayout {

    private ViewPager mViewPager;
    /**
     * Written by the pager listener and read by onDraw.
     */
    private int mCurrentPosition;
    /**
     * Fraction, 0 to 1, of the way from mCurrentPosition toward the next page.
     */
    private float mCurrentOffset;
    private Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Underline thickness, 2 dp in pixels.
     */
    private int mIndicatorHeight;

    public PagerSlidingTab(Context context) {
        this(context, null);
    }

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; this lets the underline be drawn.
        setWillNotDraw(false);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        mIndicatorPaint.setColor(getResources().getColor(R.color.main_color));
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Tabs come from the adapter as it is now: a null adapter gives no tabs, and later page
        // changes in the adapter need another setViewPager.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mCurrentPosition = viewPager.getCurrentItem();
        mCurrentOffset = 0;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                // Redraws so the underline follows the finger.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mCurrentOffset = 0;
                // Text colours change here only, not during the drag.
                updateTabColors();
                invalidate();
            }
        });
        updateTabColors();
    }

    private void updateTabColors() {
        // Read from the pager, so it matches the current page even before any callback.
        int selected = mViewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(getResources().getColor(i == selected ? R.color.main_color : R.color.grey_66));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tab for this position, as when there are no tabs, no underline is drawn.
        if (mCurrentPosition >= getChildCount()) {
            return;
        }
        // 指示线在当前标签和下一标签之间按滑动比例移动
        View current = getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (mCurrentOffset > 0 && mCurrentPosition + 1 < getChildCount()) {
            View next = getChildAt(mCurrentPosition + 1);
            // Linear blend toward the next tab: with current 0–360, next 360–720 and offset 0.5,
            // the span is 180–540.
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // 指示线宽为标签的一半
        float inset = (right - left) / 4;
        // A quarter of the span comes off each side, so a 360-pixel span gives a 180-pixel line
        // centred under it.
        canvas.drawRect(left + inset, getHeight() - mIndicatorHeight, right - inset, getHeight(), mIndicatorPaint);
    }
}
