/*
 * Base for a movable layer that paints the bitmap rendered by a ViewLayerDrawTask at that task's
 * origin, while subclasses supply the touch gesture and the transformed content rectangle. It
 * holds the gesture state that subclasses read: the center taken from the selection bounds, the
 * down and move points, the touching flag and the snap settings.
 */
package com.dordabex.paintview.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.interfaces.ViewLayerListener;
import com.dordabex.paintview.widget.DrawManager;

import java.util.ArrayList;

public abstract class ViewLayer
{
    private String TAG = "ViewLayer";

    ArrayList<SerPath> paths;
    IInkBitmap bitmap;
    Path path;
    RectF bounds;

    float drawingRatio;
    private IInkPaint paint;
    PointF initialCenter;
    /**
     * center and initialCenter start as separate objects holding the bounds midpoint, so changing
     * one leaves the other alone.
     */
    PointF center;
    PointF downPoint;
    PointF movePoint;
    private float baseValue;
    PointF layerOrigin;
    ViewLayerListener listener;
    int order;

    protected boolean dirty = false;
    protected boolean touching = false;
    /**
     * Zero means no snapping.
     */
    protected float snapThreshold = 0;
    protected double snapOffset = 0;
    private float offsetY;

    IInkCanvas canvas;

    /**
     * task.getBitmap and task.getOrigin wait on the task's latch, so this constructor blocks until
     * the task's run has finished.
     */
    ViewLayer (ViewLayerDrawTask task, RectF rectF, Path path)
    {
        bitmap = task.getBitmap();
        layerOrigin = task.getOrigin();
        canvas = DrawManager.getDrawFactory().createCanvas(bitmap);
        this.path = path;
        this.bounds = rectF;

        // Example: bounds with left 10 and width 100 give a center x of 60.
        float centerX = rectF.left + rectF.width()/2;
        float centerY = rectF.top + rectF.height()/2;
        center = new PointF (centerX, centerY);
        initialCenter = new PointF (centerX, centerY);
        downPoint = new PointF();
        movePoint = new PointF();
        baseValue = 0;

        paint = DrawManager.getDrawFactory().createPaint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    public abstract Rect getContentRect ();

    public void setSnapOffset (double offset)
    {
        this.snapOffset = offset;
    }

    public PointF getCenter()
    {
        return center;
    }

    public abstract void touchDown (float widthPos, float heightPos);

    public PointF getDownPoint()
    {
        return downPoint;
    }

    public PointF getMovePoint()
    {
        return movePoint;
    }

    public void setDownPoint (float widthPos, float heightPos)
    {
        this.downPoint.set(widthPos, heightPos);
    }

    public void setMovePoint (float widthPos, float heightPos)
    {
        this.movePoint.set(widthPos, heightPos);
    }

    public void setOffsetY (float yPos)
    {
        this.offsetY = yPos;
    }

    public void setOrder (int idx){
        order = idx;
    }

    public int getOrder (){
        return order;
    }

    public void draw (IInkCanvas canvas)
    {
        // Example: a layerOrigin y of 500 with an offsetY of 300 draws the bitmap at y 200.
        float currOffsetY = (layerOrigin.y - offsetY);

        canvas.translate(layerOrigin.x, currOffsetY);

        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Translating back, rather than using save/restore, leaves the caller's transform
        // unchanged for anything drawn afterwards.
        canvas.translate(-layerOrigin.x, -currOffsetY);

    }

    public float getBaseValue ()
    {
        return baseValue;
    }

    public void setListener (ViewLayerListener listener)
    {
        this.listener = listener;
    }

    //release resource
    public void release(){
        // Detaches the bitmap from the layer's own canvas; draw paints through the canvas passed
        // in, not through this field.
        canvas.setBitmap(null);
        canvas = null;
    }

    /**
     * Does nothing by default; the rotate and scale layers record their current value here as the
     * base for the next gesture.
     */
    public void saveBaseline(){}

    public void setPaths (ArrayList<SerPath> paths)
    {
        this.paths = paths;
    }

    public void setDrawingRatio (float ratio)
    {
        this.drawingRatio = ratio;
    }

    public void setSnapThreshold (float snapThreshold)
    {
        this.snapThreshold = snapThreshold;
    }

    public abstract void touchMove (float widthPos, float heightPos);

    public void setBaseValue (float baseValue)
    {
        this.baseValue = baseValue;
    }

    public abstract void touchUp (float widthPos, float heightPos);
}
