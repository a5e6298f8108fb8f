// Stand-in for com.vilyever:DrawingView, which no served registry provides: the base of the
// brushes that DrawingView draws with.
package com.vilyever.drawingview.brush;

/**
 * 画笔：颜色和大小
 */
public abstract class Brush {

    protected float mSize;
    protected int mColor;

    protected Brush(float size, int color) {
        mSize = size;
        mColor = color;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
