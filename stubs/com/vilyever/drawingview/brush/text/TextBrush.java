// Stand-in for com.vilyever:DrawingView, which no served registry provides: the text brush.
package com.vilyever.drawingview.brush.text;

import android.graphics.Paint;

import com.vilyever.drawingview.brush.Brush;

/**
 * 文字：在点击处输入文字
 */
public class TextBrush extends Brush {

    public TextBrush(float size, int color) {
        super(size, color);
    }

    public float getSize() {
        return mSize;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * 画文字的画笔
     */
    public Paint getPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(mSize);
        paint.setColor(mColor);
        return paint;
    }
}
