/*
 * Static helpers for lasso selection. Touch events become PointData, the lasso's points are split
 * into parallel x and y arrays, and a stroke is selected whole if any one of its vertices passes
 * the even-odd ray test in contains. The class also turns point lists into polyline Paths and
 * builds two dashed stroke paints: dark gray for the ant line and blue for the lasso.
 */
package com.miui.creation.antline;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.miui.creation_sdk.multiengineview.sdk.PointData;

/**
 * 大圈套选的工具方法：
 *  · 采点（MotionEvent → PointData）
 *  · 射线法判命中（圈内顶点）
 *  · 由笔迹生成 Path
 *  · 蚂蚁线 / 大圈 画笔
 */
public final class Lasso {

    private Lasso() {}

    /** 把一个触摸事件采成一个 PointData（与事件同坐标系，动作类型取 getActionMasked）。 */
    public static PointData toPointData(MotionEvent event) {
        // getX and getY read pointer index 0. The event time and masked action are kept along with
        // the coordinates.
        return new PointData(event.getX(), event.getY(), event.getEventTime(), event.getActionMasked());
    }

    /**
     * 把一个触摸事件（主指针）采成 PointData 追加到大圈 list。
     */
    public static void collect(java.util.List<PointData> into, MotionEvent event) {
        into.add(toPointData(event));
    }

    /** 射线法：点 (x,y) 是否落在多边形 (px,py) 内。多边形不必闭合。 */
    public static boolean contains(float x, float y, float[] px, float[] py) {
        // Because j starts at n - 1, the closing edge from the last point to the first is also
        // tested. Example with square (0,0), (10,0), (10,10), (0,10) and point (5,5): two edges
        // cross y = 5, at x = 10 and at x = 0. Only 5 < 10 toggles, so the result is inside. The
        // division only runs when the two y comparisons differ, so its divisor is never zero.
        // Empty arrays give false.
        int n = px.length;
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            if (((py[i] > y) != (py[j] > y))
                    && (x < (px[j] - px[i]) * (y - py[i]) / (py[j] - py[i]) + px[i])) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** 选中所有与大圈多边形相交的笔迹（整笔选中，不切笔）。 */
    public static java.util.List<java.util.List<PointData>> selectByLasso(
            java.util.List<java.util.List<PointData>> strokes, java.util.List<PointData> closedLasso) {
        java.util.ArrayList<java.util.List<PointData>> selected = new java.util.ArrayList<java.util.List<PointData>>();
        // Fewer than 3 lasso points cannot enclose an area, so an empty list is returned.
        if (strokes == null || closedLasso == null || closedLasso.size() < 3) return selected;
        float[] px = new float[closedLasso.size()];
        float[] py = new float[closedLasso.size()];
        for (int i = 0; i < px.length; i++) {
            px[i] = closedLasso.get(i).getX();
            py[i] = closedLasso.get(i).getY();
        }
        for (java.util.List<PointData> stroke : strokes) {
            // The result holds the caller's own stroke lists, not copies.
            if (strokeIntersects(stroke, px, py)) selected.add(stroke);
        }
        return selected;
    }

    /**
     * 笔迹是否与大圈多边形相交（任一顶点落在圈内即算）。
     */
    public static boolean strokeIntersects(java.util.List<PointData> stroke, float[] px, float[] py) {
        if (stroke == null) return false;
        // Only vertices are tested, so a stroke whose segments cross the lasso without any vertex
        // inside it is not selected.
        for (int i = 0; i < stroke.size(); i++) {
            PointData p = stroke.get(i);
            if (contains(p.getX(), p.getY(), px, py)) return true;
        }
        return false;
    }

    /** 由笔迹生成一根 Path（全笔连续）。 */
    public static Path toPath(java.util.List<PointData> stroke) {
        Path path = new Path();
        // A null stroke or one with fewer than 2 points gives an empty Path.
        if (stroke == null || stroke.size() < 2) return path;
        PointData first = stroke.get(0);
        path.moveTo(first.getX(), first.getY());
        for (int i = 1; i < stroke.size(); i++) {
            PointData p = stroke.get(i);
            path.lineTo(p.getX(), p.getY());
        }
        return path;
    }

    /** 蚂蚁线虚线画笔（深灰 + 描边 + 圆头 + 虚线）。 */
    public static Paint newAntLinePaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFF303030);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(4f);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        // Dashes are 20 px drawn and 15 px skipped.
        p.setPathEffect(new DashPathEffect(new float[]{20f, 15f}, 0f));
        return p;
    }

    /** 大圈套选路径虚线画笔。 */
    public static Paint newLassoPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFF0D84FF);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3f);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        // Dashes are 12 px drawn and 10 px skipped, shorter than the ant line's.
        p.setPathEffect(new DashPathEffect(new float[]{12f, 10f}, 0f));
        return p;
    }
}
