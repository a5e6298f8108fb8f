// Stand-in for com.vilyever:DrawingView, which no served registry provides: the ellipse brush.
package com.vilyever.drawingview.brush.drawing;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * 椭圆：内切于按下点和当前点为对角的矩形
 */
public class EllipseBrush extends DrawingBrush {

    public EllipseBrush(float size, int color) {
        super(size, color);
    }

    public static EllipseBrush defaultBrush() {
        return new EllipseBrush(5, Color.BLACK);
    }

    @Override
    public Path getPath(List<PointF> points) {
        Path path = new Path();
        path.addOval(bounds(points), Path.Direction.CW);
        return path;
    }
}
