/*
 * A two-state toggle view: a tap goes through performClick into setChecked, which redraws and
 * notifies the listener only when the value really changes. onMeasure asks for 50 x 30 dp unless
 * the parent's spec sets otherwise. onDraw paints the track, the thumb and, when disabled, a
 * translucent cover, all with one shared Paint and RectF.
 */
package com.android.spiderscan.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.spiderscan.R;

/**
 * 开关按钮：点击切换选中状态，状态改变时通知监听器
 * Drawn as a rounded track with a round thumb, on the right when checked.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private boolean mIsChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view handle taps itself, so a tap reaches performClick and toggles the state.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * The listener hears only real changes, whether made by a tap or by code.
     */
    public void setChecked(boolean checked) {
        // An equal value returns before redraw and notify, e.g. calling setChecked(true) twice
        // fires the listener once.
        if (mIsChecked == checked) {
            return;
        }
        mIsChecked = checked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mIsChecked);
        }
    }

    @Override
    public boolean performClick() {
        // 不可用时View不会走到这里
        setChecked(!mIsChecked);
        // The toggle runs before super, so an OnClickListener called from super already sees the
        // new state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50 x 30 dp wish within the parent's limit, e.g. at density 2 it
        // asks 100 x 60 px, and gets 80 px wide if the parent allows at most 80.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the inner height as radius gives the track semicircular ends.
        float radius = height / 2;
        // 轨道
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(mIsChecked ? R.color.main_color : R.color.grey_e5));
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 滑块
        float inset = height * 0.08f;
        // The thumb centre sits one radius in from the chosen end, inside the end cap; e.g. height
        // 60 gives radius 30, inset 4.8 and a thumb radius of 25.2, leaving a ring of track
        // colour.
        float cx = mIsChecked ? left + width - radius : left + radius;
        mPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
        // Greyed out while disabled.
        if (!isEnabled()) {
            // Paints the same rounded rect again in translucent white over both track and thumb.
            mPaint.setColor(0x66FFFFFF);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
