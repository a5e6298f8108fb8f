// Stand-in for com.vilyever:DrawingView, which no served registry provides: the free-hand pen.
package com.vilyever.drawingview.brush.drawing;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * 画笔：沿触摸轨迹画线
 */
public class PenBrush extends DrawingBrush {

    public PenBrush(float size, int color) {
        super(size, color);
    }

    public static PenBrush defaultBrush() {
        return new PenBrush(5, Color.BLACK);
    }

    @Override
    public Path getPath(List<PointF> points) {
        Path path = new Path();
        PointF first = points.get(0);
        path.moveTo(first.x, first.y);
        if (points.size() == 1) {
            // 单击画一个点
            path.lineTo(first.x + 0.1f, first.y);
            return path;
        }
        // 以相邻两点的中点为端点做二次曲线，使线条平滑
        PointF previous = first;
        for (int i = 1; i < points.size(); i++) {
            PointF point = points.get(i);
            path.quadTo(previous.x, previous.y, (previous.x + point.x) / 2, (previous.y + point.y) / 2);
            previous = point;
        }
        path.lineTo(previous.x, previous.y);
        return path;
    }
}
