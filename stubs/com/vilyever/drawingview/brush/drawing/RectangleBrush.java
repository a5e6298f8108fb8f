// Stand-in for com.vilyever:DrawingView, which no served registry provides: the rectangle brush.
package com.vilyever.drawingview.brush.drawing;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * 矩形：以按下点和当前点为对角
 */
public class RectangleBrush extends DrawingBrush {

    public RectangleBrush(float size, int color) {
        super(size, color);
    }

    public static RectangleBrush defaultBrush() {
        return new RectangleBrush(5, Color.BLACK);
    }

    @Override
    public Path getPath(List<PointF> points) {
        PointF begin = points.get(0);
        PointF end = points.get(points.size() - 1);
        RectF rect = new RectF(begin.x, begin.y, end.x, end.y);
        rect.sort();
        Path path = new Path();
        path.addRect(rect, Path.Direction.CW);
        return path;
    }
}
