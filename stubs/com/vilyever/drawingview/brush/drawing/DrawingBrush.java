// Stand-in for com.vilyever:DrawingView, which no served registry provides: a brush that draws a
// stroke shape from the touch points, or erases it.
package com.vilyever.drawingview.brush.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.vilyever.drawingview.brush.Brush;

import java.util.List;

/**
 * 绘制线条/图形的画笔
 */
public abstract class DrawingBrush extends Brush {

    protected boolean mIsEraser;

    protected DrawingBrush(float size, int color) {
        super(size, color);
    }

    public void setIsEraser(boolean isEraser) {
        mIsEraser = isEraser;
    }

    /**
     * 当前设置的画笔（橡皮擦时清除已画的内容）
     */
    public Paint getPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mSize);
        paint.setColor(mColor);
        if (mIsEraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * 由触摸点（至少一个）得到要画的图形
     */
    public abstract Path getPath(List<PointF> points);

    /**
     * 以按下点和当前点为对角的矩形
     */
    protected static RectF bounds(List<PointF> points) {
        PointF begin = points.get(0);
        PointF end = points.get(points.size() - 1);
        RectF rect = new RectF(begin.x, begin.y, end.x, end.y);
        rect.sort();
        return rect;
    }
}
