/*
 * Renders ruled lines and every visible stroke that crosses a rectangle into a bitmap supplied by
 * the caller. redrawPaths stores the bitmap, the rectangle and PathInfo's drawing ratio, then
 * draws only when strokes exist. drawPathsInRect scales by bitmap width over rectangle width,
 * draws the lines, and gathers cloned intersecting strokes. It then hands them to a SerPathDrawer
 * offset to the rectangle's corner, which draws even hidden ones with an inverted filter.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

import java.util.ArrayList;
import java.util.List;

public class RectPathRedrawer {

    private String tag = "DrawPathsForRect";

    private PathInfo pathInfo;
    private IInkBitmap bitmap;

    private RectF rect;
    private float ratio;

    private boolean linesVisible;
    private int lineColor;
    private float lineDuration;
    private int lineWidth;

    public RectPathRedrawer(PathInfo mPathInfo, boolean linesVisiable, int lineWidth, float duration, int lineColor) {
        this.pathInfo = mPathInfo;
        this.linesVisible = linesVisiable;
        this.lineWidth = lineWidth;
        this.lineDuration = duration;
        this.lineColor = lineColor;
    }


    /**
     * 绘制在 rect 范围内的笔迹
     */
    private void drawPathsInRect() {
        if (bitmap != null) {
            // Example: a bitmap 1000 wide for a rectangle 500 wide gives a scale of 2, applied to
            // both the lines and the strokes.
            float scale = bitmap.getWidth() / rect.width();
            // 先绘制横线
            drawLines(scale);
            // 获取 rect 范围内所有笔迹
            ArrayList<SerPath> paths = collectPathsInRect();
            // 绘制所有笔迹
            SerPathRegenTask.regenAllForIndex(paths, pathInfo.getPathInfoIndex());
            SerPathDrawer serPathDrawer = new SerPathDrawer(paths, bitmap, rect);
            serPathDrawer.setOffset(rect.left, rect.top);
            serPathDrawer.setIgnoreVisibility(true);
            serPathDrawer.setInvertFilter(true);
            serPathDrawer.setDrawingRatio(ratio);
            serPathDrawer.setScale(scale);
            serPathDrawer.draw();
            serPathDrawer.clearAll();
        }
    }

    /**
     * 在bitmap上绘制固定间距的横线
     */
    private void drawLines(float scale) {
        if (!linesVisible) return;
        if (lineDuration <= 0) {
            if(LogUtil.canLogE()) {
                LogUtil.e(tag, "Lines is visible, but never set the line duration");
            }
            return;
        }
        float lineWidth = this.lineWidth * ratio;
        Path path = new Path();
        float duration = this.lineDuration * ratio;
        // Lines are placed in rectangle-local coordinates. With a width of 2, a spacing of 40 and
        // top = 100, y starts at 2 - 20 = -18, giving lines at -18, 22, 62 and so on until y
        // reaches bottom plus one spacing.
        float y = lineWidth - rect.top % (int) duration;
        while ((int) y < rect.bottom + duration) {
            y = (int) y;
            path.moveTo(0, y);
            path.lineTo(rect.width(), y);
            y += duration;
        }
        IInkPaint inkPaint = DrawManager.getDrawFactory().createPaint();
        inkPaint.setStyle(IInkPaint.Style.STROKE);
        inkPaint.setStrokeWidth(lineWidth);
        inkPaint.setColor(lineColor);
        inkPaint.setAntiAlias(true);
        IInkCanvas canvas = DrawManager.getDrawFactory().createCanvas(bitmap);
        canvas.scale(scale, scale);
        canvas.drawPath(path, inkPaint);
    }

    /**
     * 返回和rect相交的所有笔迹
     *
     * @return ArrayList<SerPath> 和rect相交的所有笔迹
     */
    private ArrayList<SerPath> collectPathsInRect() {
        ArrayList<SerPath> paths = new ArrayList<>();
        List<SerPath> serPaths = new ArrayList<>(pathInfo.getSerPaths());
        // 按 rect 宽度归一化到 1000
        RectF rect = new RectF();
        // Each edge is divided by the rectangle's width and multiplied by 1000. A rectangle from
        // 200 to 700 (width 500) with top 100 becomes left 400, right 1400 and top 200, the scale
        // isCrossSaveRect compares against.
        rect.left = (float) (this.rect.left * 1000) / this.rect.width();
        rect.top = (float) (this.rect.top * 1000) / this.rect.width();
        rect.right = (float) (this.rect.right * 1000) / this.rect.width();
        rect.bottom = (float) (this.rect.bottom * 1000) / this.rect.width();
        for (SerPath p : serPaths) {//遍历所有的笔迹对象
            if (p.isVisible()) {//如果笔迹可见
                if (p.isCrossSaveRect(rect)) {
                    try {
                        // Drawing works on clones; a stroke whose clone fails is logged and
                        // skipped.
                        paths.add((SerPath) p.clone());
                    } catch (CloneNotSupportedException e) {
                        if (LogUtil.canLogE()) LogUtil.e(tag, "" + e);
                    }
                }
            }
        }
        return paths;
    }

    /**
     * @param rect   在rect中的笔迹会被重绘
     * @param bitmap 重绘笔迹时使用的bitmap
     */
    public void redrawPaths(IInkBitmap bitmap, RectF rect) {
        if (LogUtil.canLogD()) LogUtil.i(tag, "redrawPaths rect:" + rect);
        this.bitmap = bitmap;
        this.rect = rect;
        ratio = pathInfo.getDrawingRatio();
        if (pathInfo != null && pathInfo.getSerPaths().size() > 0) {
            drawPathsInRect();//绘图在 rect 内的笔迹
        }
    }
}
