/*
 * Shared singleton that draws a pen object's saved points. bind sets the canvas and vertical
 * offset; drawPath then offsets and clips the canvas, builds a renderer for the pen at scale 1 on
 * one static Paint, draws the points inside the checked bounds and releases the renderer.
 */
package com.dordabex.paintview.pen.render.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.List;

public class PathRenderer {
    private float offsetY;
    /**
     * Each renderer built here resets this Paint in its constructor.
     */
    private static Paint paint = new Paint();
    private static PathRenderer instance = new PathRenderer();

    public static PathRenderer getInstance(){
        return instance;
    }

    /**
     * 绑定画布、可见区域与纵向偏移
     *
     * @param clipBounds  画布可见区域
     * @param canvas  画布
     * @param offsetY  纵向偏移
     * @return 当前实例
     */
    public PathRenderer bind(RectF clipBounds, Canvas canvas, float offsetY) {
        this.clipBounds = clipBounds;
        this.canvas = canvas;
        this.offsetY = offsetY;
        return this;
    }

    private Canvas canvas;
    private RectF clipBounds;

    /**
     * 绘制指定画笔对象的笔迹
     *
     * @param penObj  画笔对象
     * @param clipBounds  画布可见区域
     */
    public void drawPath(PenAbstract penObj, RectF clipBounds) {
        // save and restore keep the offset and clip off the caller's canvas; bind must have run
        // first so that canvas is set.
        canvas.save();
        canvas.translate(0, offsetY);
        canvas.clipRect(clipBounds);

        SerPath serPath = penObj.getSavePath();

        RectF bounds = serPath.getCheckRectF(clipBounds, true);

        BaseRenderer pr = PenRendererFactory.create(canvas, paint, serPath.getPenProp(), 1);
        List<SerPoint> pts = penObj.getSavedPoints();
        pr.drawPoints(bounds,  pts);
        pr.release();

        canvas.restore();
    }
}
