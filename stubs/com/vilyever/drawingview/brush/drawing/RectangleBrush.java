// Stand-in for com.vilyever:DrawingView, which no served registry provides: the rectangle brush.
package com.vilyever.drawingview.brush.drawing;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;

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
        Path path = new Path();
        path.addRect(bounds(points), Path.Direction.CW);
        return path;
    }
}
