/*
 * Renders a set of SerPath objects into an off-screen bitmap on whichever thread runs it, then
 * hands the bitmap and its placement to readers. The constructor copies and sorts the paths and
 * trims the clip path to the visible area. run applies the extra rotation, regenerates the paths,
 * computes their padded bounds and draws them, then opens a one-shot latch. getBitmap, getOrigin,
 * getContentRect, release and draw all wait on that latch, so they block until run has finished.
 * draw places the bitmap relative to the host's visible top.
 */
package com.dordabex.paintview.view;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.widget.DrawManager;
import com.dordabex.paintview.widget.SerPathDrawer;
import com.dordabex.paintview.widget.SerPathRegenTask;
import com.dordabex.paintview.widget.TileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

public class ViewLayerDrawTask  implements Runnable
{
    private String TAG = "ViewLayerDrawTask";

    private SerPathDrawer renderTask = null;
    private TileManager host;
    private boolean visible  = true;
    private Path clipPath;
    private ArrayList<SerPath> paths;
    private IInkPaint paint;
    private float rotationAngle = 0;
    /**
     * Counted down once at the end of run; every method that reads render output awaits it.
     */
    private CountDownLatch latch;

    private PointF origin;
    private float drawingRatio;
    private long timestamp = 0;
    private Rect contentRect;
    private IInkBitmap bitmap;
    private boolean updated;

    public ViewLayerDrawTask (TileManager host, ArrayList<SerPath> serPaths, Path clipPath)
    {
        // The list is copied so sorting leaves the caller's order alone, but the SerPath objects
        // themselves are shared.
        paths = new ArrayList<>(serPaths);
        Collections.sort(paths, SerPathComparator.getInstance());
        this.host = host;
        // Kept for comparison in needsRedraw.
        this.drawingRatio = host.getPathInfoIndex().getPathInfo().getDrawingRatio();

        this.clipPath = new Path(clipPath);

        latch = new CountDownLatch(1);

        PathInfo pathInfo = host.getPathInfoIndex().getPathInfo();
        // The visible area runs across the full view width, from the host's visible top down to
        // the view height.
        RectF visibleRectF = new RectF (0, host.getVisibleTop(), pathInfo.getViewWidth(), pathInfo.getViewHeight());
        Path pathFilter = new Path();
        pathFilter.addRect(visibleRectF, Path.Direction.CCW);

        // Only the part of clipPath inside the visible area is kept.
        this.clipPath.op(pathFilter, Path.Op.INTERSECT);

        paint = DrawManager.getDrawFactory().createPaint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Grows the rect about its center. The new size is the width plus its remainder mod 4, plus 4,
     * and half of that goes on each side. Example: a width of 101 gives 101+1+4 = 106, so the half
     * is 53; 103 gives 110, and 100 gives 104.
     */
    private void padRect (RectF rectF)
    {
        float centerX = (rectF.left + rectF.right) / 2;
        float centerY = (rectF.top + rectF.bottom) / 2;
        int rawWidth = (int) rectF.width();
        int rawHeight = (int) rectF.height();
        int remainderWidth = rawWidth % 4;
        int remainderHeight = rawHeight % 4;
        int finalWidth = rawWidth + remainderWidth;
        int finalHeight = rawHeight + remainderHeight;

        int extraWidth = 4;
        int extraHeight = 4;
        finalWidth += extraWidth;
        finalHeight += extraHeight;

        int widthRemainderOffset = finalWidth % 2;
        int heightRemainderOffset = finalHeight % 2;

        int halfWidth = (finalWidth + widthRemainderOffset) / 2;
        int halfHeight = (finalHeight + heightRemainderOffset) / 2;

        // A fractional center adds up to one more pixel per side through floor and ceil. Example:
        // center x 50.5 with a half of 53 gives left -3 and right 104.
        rectF.set((float) Math.floor(centerX - halfWidth), (float) Math.floor(centerY - halfHeight), (float) Math.ceil(centerX + halfWidth), (float) Math.ceil(centerY + halfHeight));
    }

    /**
     * Unions each path's check rect with the bounds of that rect rotated by the pen's angle about
     * its own center, so rotated strokes stay inside. It also stores the unpadded integer result
     * in contentRect.
     */
    private RectF computeBounds (ArrayList<SerPath> paths)
    {
        contentRect = null;
        RectF totalRectF = null;
        if(paths != null){
            for (SerPath path : paths)
            {
                RectF rectF = path.getCheckRectF(path.getDrawPointsRectF(), true);

                RectF borderRectF = new RectF (rectF);

                //Computer path rotate
                Path borderPath = new Path();
                borderPath.addRect(borderRectF, Path.Direction.CCW);
                Matrix matrix = new Matrix();
                // Example: a 100 by 20 rect rotated 90 degrees has 20 by 100 bounds, so the union
                // is 100 by 100 about the same center.
                matrix.setRotate(path.getPenProp().getRotateAngle(), (borderRectF.left + borderRectF.right)/2, (borderRectF.top + borderRectF.bottom)/2);
                borderPath.transform(matrix);
                RectF pathRect = new RectF();
                borderPath.computeBounds(pathRect, false);
                borderRectF.union(pathRect);

                if (totalRectF == null)
                    totalRectF = borderRectF;
                else
                    totalRectF.union(borderRectF);
            }
        }
        // With no paths, the rect is empty at 0,0, and the widening below turns it into a 20 by 20
        // square around the origin.
        if (totalRectF == null)
        {
            totalRectF = new RectF();
        }

        // A width or height that truncates to 0 is widened by 10 on each side, so that axis ends
        // up at least 20 pixels.
        if ((int) totalRectF.width() == 0)
        {
            totalRectF.left -= 10;
            totalRectF.right += 10;
        }

        if ((int) totalRectF.height() == 0)
        {
            totalRectF.top -= 10;
            totalRectF.bottom += 10;
        }

        // Truncated before padding, so contentRect is tighter than the bitmap.
        contentRect = new Rect((int) totalRectF.left, (int) totalRectF.top, (int) totalRectF.right, (int) totalRectF.bottom);

        return totalRectF;
    }

    private void renderBitmap (RectF boundsRectF)
    {
        // The bitmap's top-left corner in view coordinates; it is set even when bitmap creation
        // returns null.
        origin = new PointF(boundsRectF.left, boundsRectF.top);

        bitmap = DrawManager.getDrawFactory().createBitmap((int) boundsRectF.width(), (int) boundsRectF.height());
        if (bitmap != null)
        {
            //render object things
            ArrayList<SerPath> renderPaths = new ArrayList<>(paths);
            SerPathDrawer drawer = new SerPathDrawer(renderPaths, bitmap, boundsRectF);
            drawer.setInvertFilter(true);
            // Shifts path coordinates by the origin so they land inside the bitmap.
            drawer.setOffset(origin.x, origin.y);

            drawer.setIgnoreVisibility(true);
            drawer.setDrawingRatio(drawingRatio);

            drawer.draw();

            drawer.clearAll();
        }
    }

    private void render ()
    {
        // With no paths, run still opens the latch, but origin, bitmap and contentRect stay null
        // and draw returns early.
        if (paths == null || paths.size() <= 0)
            return;

        for (SerPath p : paths)
        {
            // Adds rotationAngle to each pen's own angle; since the SerPath objects are shared
            // with the caller, the change outlives this task.
            p.getPenProp().setRotateAngle(p.getPenProp().getRotateAngle() + rotationAngle);
        }

        // Regeneration comes after the angle change and before computeBounds, which reads each
        // path's draw points and pen angle.
        SerPathRegenTask.regenAllForIndex(paths, host.getPathInfoIndex());

        RectF boundsRectF = computeBounds(paths);

        padRect(boundsRectF);

        renderBitmap(boundsRectF);
    }

    //just compute origin, no need draw
    public PointF computeOrigin (ArrayList<SerPath> paths)
    {
        //compute origin
        RectF boundsRectF = computeBounds(paths);

        // Unlike render, this skips the rotation and regeneration, does not wait on the latch, and
        // overwrites contentRect.
        padRect(boundsRectF);

        return new PointF(boundsRectF.left, boundsRectF.top);
    }

    public void release ()
    {
        if (renderTask != null)
            renderTask.cancel();

        try
        {
            // run must have executed, or this call never returns; waiting ensures render has
            // finished writing the bitmap before it is recycled.
            latch.await();
        }
        catch (InterruptedException e)
        {
            if (LogUtil.canLogE())
                LogUtil.e(TAG, "" + e);
        }

        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;
    }

    public void setRotationAngle (float rotateAngle)
    {
        this.rotationAngle = rotateAngle;
    }

    public void setTimestamp (long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void draw (IInkCanvas canvas)
    {
        if (!visible)
            return;


        IInkBitmap visibleBitmap = getBitmap();
        if (visibleBitmap == null)
            return;

        // Example: an origin y of 900 with a visible top of 600 draws the bitmap at y 300.
        canvas.translate(origin.x, origin.y - host.getVisibleTop());

        canvas.drawBitmap(visibleBitmap, 0, 0, paint);
        canvas.translate(-origin.x, -origin.y + host.getVisibleTop());


    }

    public void setVisible (boolean visible)
    {
        this.visible = visible;
    }

    public boolean needsRedraw (float drawingRatio, long timestamp)
    {
        // Exact float comparison: any change in the drawing ratio or the timestamp calls for a new
        // render.
        return this.drawingRatio != drawingRatio || this.timestamp != timestamp;
    }

    public IInkBitmap getBitmap ()
    {
        try
        {
            // On interrupt, the wait ends after logging and the field is returned as it stands,
            // possibly still null.
            latch.await();
        }
        catch (InterruptedException e)
        {
            if (LogUtil.canLogE())
                LogUtil.e(TAG, "" + e);
        }
        return bitmap;
    }

    public void setUpdated (boolean updated)
    {
        this.updated = updated;
    }

    public PointF getOrigin ()
    {
        try
        {
            latch.await();
        }
        catch (InterruptedException e)
        {
            if (LogUtil.canLogE())
                LogUtil.e(TAG, "" + e);
        }

        return origin;
    }

    public Rect getContentRect ()
    {
        try
        {
            latch.await();
        }
        catch (InterruptedException e)
        {
            if (LogUtil.canLogE())
                LogUtil.e(TAG, "" + e);
        }

        // Returns a copy so callers cannot change the stored rect.
        return new Rect (contentRect);
    }

    public boolean isVisible ()
    {
        return visible;
    }

    @Override public void run ()
    {
        // countDown comes after render, so every waiter sees all the fields that render set.
        render();
        latch.countDown();
    }
}
