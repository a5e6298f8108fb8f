/*
 * Lays out the TextViews made by setTextViews like words in a paragraph: left to right with
 * mSpacing between them, starting a new row when the next tag would pass the inner width, with
 * mSpacing also between rows. onMeasure runs this flow to size the group from its widest row and
 * total height. onLayout runs the same rule again to place each child, so the two must stay in
 * step. Tags wider than a row are cut to the row width, and rows are top-aligned.
 */
package com.android.spiderscan.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.spiderscan.R;

import java.util.List;

/**
 * 多个文字标签自动换行排列的控件（如搜索历史）
 * A tap on a tag reports its position in the list given to setTextViews.
 */
public class MultipleTextViewGroup extends ViewGroup {

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

    private OnMultipleTVItemClickListener mOnMultipleTVItemClickListener;
    /**
     * 8 dp, used both as the gap between tags and as the gap between rows.
     */
    private int mSpacing;

    public MultipleTextViewGroup(Context context) {
        this(context, null);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(8);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        mOnMultipleTVItemClickListener = listener;
    }

    /**
     * Shows one tag a text, replacing the tags shown before.
     */
    public void setTextViews(List<String> texts) {
        // Old tags are always dropped, so a null list leaves the group empty.
        removeAllViews();
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            // Captured per tag so each click reports its own index.
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(texts.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(getResources().getColor(R.color.grey_66));
            textView.setSingleLine(true);
            // With a single line and an end ellipsis, a tag cut to the row width shows an ellipsis
            // instead of wrapping.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(dp(12), dp(5), dp(12), dp(5));
            GradientDrawable background = new GradientDrawable();
            background.setColor(getResources().getColor(R.color.grey_f5));
            background.setCornerRadius(dp(14));
            textView.setBackground(background);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMultipleTVItemClickListener != null) {
                        mOnMultipleTVItemClickListener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit nothing wraps, and all tags sit on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Clamped so an over-wide tag fills one row on its own instead of widening the group.
            int childWidth = Math.min(child.getMeasuredWidth(), maxWidth);
            // 放不下时换行
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxWidth) {
                // Closes the finished row with its tallest tag plus the row gap. For example, with
                // max width 300, spacing 24, a row at 200 and a tag of 90, 314 > 300 starts a new
                // row; the lineWidth > 0 test keeps a first tag on its row whatever its width.
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing goes only between tags, not before the first.
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The loop never closes the last row, so its height is added here.
        height += lineHeight;
        // resolveSize keeps the wanted size within the parent's limits.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Inner right edge, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Same width cut as in onMeasure.
            int childWidth = Math.min(child.getMeasuredWidth(), maxRight - getPaddingLeft());
            // Same rule as onMeasure: wrap when the row already has a tag and this one would pass
            // maxRight; x already includes the gap after the last tag.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            // Moves past the tag and the gap, ready for the next tag.
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    private int dp(float value) {
        // Rounds dp to the nearest pixel.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
