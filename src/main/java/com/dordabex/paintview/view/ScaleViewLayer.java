/*
 * Scales a layer bitmap about its center by the ratio of the current touch distance to the
 * starting touch distance, both measured from the layer's initial center, times the scale kept by
 * the last baseline. Down and move report the scale to the listener, and draw scales the canvas
 * before the base class paints the bitmap. getContentRect applies only the change since the last
 * baseline.
 */
package com.dordabex.paintview.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.interfaces.ViewLayerListener;

public class ScaleViewLayer extends ViewLayer
{
    private String TAG = "ScaleViewLayer";

    /**
     * Absolute scale applied in draw and reported to the listener.
     */
    private float scale = 1;
    /**
     * Scale saved by saveBaseline; each gesture multiplies its distance ratio by it.
     */
    private float baseScale = 1;
    private float startDistance;

    public ScaleViewLayer (ViewLayerDrawTask task, RectF rectF, Path path)
    {
        super(task, rectF, path);
    }

    @Override public Rect getContentRect ()
    {
        PointF scaleFactor = getScaleFactor();
        PointF center = getCenter();
        int x0, y0, x1, y1;
        x0 = (int) ( (layerOrigin.x * 1  - center.x) * scaleFactor.x + center.x);
        y0 = (int) ( (layerOrigin.y * 1  - center.y) * scaleFactor.y  + center.y);
        x1 = (int) ((layerOrigin.x * 1  + bitmap.getWidth() - center.x) * scaleFactor.x  + center.x);
        y1 = (int) ( (layerOrigin.y * 1  + bitmap.getHeight() - center.y) * scaleFactor.y  + center.y);
        return new Rect (x0, y0, x1,y1);
    }

    @Override public void touchDown (float widthPos, float heightPos)
    {
        if (touching)
            return;

        touching = true;

        setDownPoint(widthPos, heightPos);

        setMovePoint(widthPos, heightPos);
        float width = movePoint.x - initialCenter.x;
        float height = movePoint.y - initialCenter.y;
        // Distance from the initial center to the first touch; later moves are measured against
        // it.
        startDistance = (float) Math.sqrt(width * width + height * height);
        scale = 1f * baseScale;

        if (listener != null)
            listener.onSelectActionDoing(8, bounds, path, new PointF(), scale, 0);
    }

    @Override public void draw (IInkCanvas canvas)
    {
        canvas.save();

        canvas.scale(scale, scale, center.x, center.y);
        super.draw(canvas);
        canvas.restore();
    }

    @Override public void setListener (ViewLayerListener listener)
    {
        super.setListener(listener);

        if (listener != null)
            listener.onSelectActionDoing(8, bounds, path, new PointF(), scale, 0);
    }

    public PointF getScaleFactor ()
    {
        // Change since the last baseline, equal on both axes; it is 1 right after saveBaseline or
        // touchDown.
        return new PointF(scale/baseScale, scale/baseScale);
    }

    @Override public void touchMove (float widthPos, float heightPos)
    {
        if (!touching)
            touchDown(widthPos, heightPos);

        setMovePoint(widthPos, heightPos);
        float width = movePoint.x - initialCenter.x;
        float height = movePoint.y - initialCenter.y;
        float currDistance = (float) Math.sqrt(width * width + height * height);

        // Example: baseScale 2, a start distance of 100 and a current distance of 150 give a scale
        // of 3.
        scale = (currDistance/startDistance) * baseScale;

        if (listener != null)
            listener.onSelectActionDoing(8, bounds, path, new PointF(), scale, 0);
    }

    @Override public void touchUp (float widthPos, float heightPos)
    {
        // Lifting sends no final report and applies no snapping here.
        touching = false;
    }

    @Override public void saveBaseline ()
    {
        baseScale = scale;
    }
}
