/*
 * Keeps an offscreen bitmap of ink strokes and draws each stroke onto it batch by batch as points
 * arrive. startStroke creates a pen from the engine's pen properties, addSizedPoint and
 * addPointArrays feed it points, and addPoint ends the stroke. Every batch of saved points is
 * added to pointCount, then flushCache lets the active ClipProvider evict the oldest points beyond
 * maxPoints; the evicted area is cleared and the remaining strokes are redrawn before the new
 * batch is painted. drawContent copies the bitmap to a screen canvas shifted by offsetY and draws
 * the live stroke on top. setBitmapSize must run first, because most entry points return early
 * while the bitmap is null.
 */
package com.dordabex.paintview.global;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.painttools.PressurePenBase;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DrawManager;
import com.dordabex.paintview.widget.PenStrokeController;
import com.dordabex.paintview.widget.TileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditHelper {
    /**
     * Strokes in the order they were started; eviction always takes from index 0, so the oldest
     * strokes lose their points first.
     */
    private List<PenAbstract> strokes = new CopyOnWriteArrayList<>();
    private com.dordabex.paintview.painttools.BasePressurePen currentStroke;
    private AsaGlobalEngine engine;
    private IInkCanvas canvas;
    private IInkPaint paint;
    private IInkBitmap bitmap;
    private boolean strokeEnded = true;
    private long strokeStartTime;
    /**
     * Limit on retained points; eviction runs only while the count is above it.
     */
    private int maxPoints = 5000;
    /**
     * Running total of saved points counted by the add methods, minus the evicted ones; reset only
     * by clear.
     */
    private int pointCount = 0;
    private PathInfo pathInfo;
    private float offsetY;
    /**
     * Bit value 2 means the caller's pressure and size values are used; without it, fixed values
     * such as 0.8 or the pen's minimum pressure are used instead.
     */
    private int flags = 2;
    /**
     * Supplies the area to wipe and redraw after old points are evicted; null means nothing was
     * evicted and nothing needs redrawing.
     */
    public interface ClipProvider {
        RectF getClipRect();
    }

    /**
     * Never evicts, so cachedPoints stays empty and flushCache never redraws; points accumulate
     * without limit.
     */
    public static class NoClip implements ClipProvider{

        @Override
        public RectF getClipRect() {
            return null;
        }
    }

    /**
     * Trims only the current stroke, dropping head points of its draw-point list while that list
     * alone is longer than maxPoints.
     */
    public static class SinglePathClip implements ClipProvider{


        public SinglePathClip(EditHelper editHelper) {
            this.editHelper = editHelper;
        }

        private final EditHelper editHelper;

        @Override
        public RectF getClipRect() {
            RectF clipRect = null;
            SerPath path = editHelper.currentStroke.getSavePath();
            List<SerPoint> points = path.getDrawPoints();
            PointF sizePoint = path.getCheckSize(true);
            int i =0;
            // Compares this stroke's own list size rather than pointCount, then subtracts the
            // number removed from the shared count afterwards.
            while (points.size() > editHelper.maxPoints) {
                SerPoint head = points.get(0);
                if (clipRect == null) {
                    clipRect = new RectF(head.x - sizePoint.x, head.y - sizePoint.y, head.x + sizePoint.x, head.y + sizePoint.y);
                } else {
                    clipRect.union(head.x - sizePoint.x, head.y - sizePoint.y, head.x + sizePoint.x, head.y + sizePoint.y);
                }
                points.remove(0);
                editHelper.cachedPoints.add(head);
                i++;
            }
            editHelper.pointCount -= i;
            return clipRect;
        }
    }

    /**
     * Trims the oldest strokes until pointCount fits. Example with maxPoints 5000 and pointCount
     * 5120: the first stroke has 80 points, so needRemoves 120 exceeds it, the stroke is dropped
     * and its 80 points are removed, leaving 5040; the next pass removes 40 head points from the
     * new first stroke, reaching 5000.
     */
    public static class MultiPathClip implements ClipProvider{


        public MultiPathClip(EditHelper editHelper) {
            this.editHelper = editHelper;
        }

        private final EditHelper editHelper;

        @Override
        public RectF getClipRect() {
            RectF clipRect = null;
            while (editHelper.pointCount > editHelper.maxPoints) {
                PenAbstract stroke = editHelper.strokes.get(0);
                SerPath path = stroke.getSavePath();
                PointF sizePoint = path.getCheckSize(true);
                // Each evicted point's box is padded to twice the path's check size on each side.
                sizePoint.x *= 2f;
                sizePoint.y *= 2f;
                List<SerPoint> points = path.getDrawPoints();
                int needRemoves = editHelper.pointCount - editHelper.maxPoints;
                // The whole stroke is too short to cover the excess, so it leaves the list, and
                // all of its points are still evicted below.
                if (points.size() < needRemoves) {
                    editHelper.strokes.remove(0);
                    needRemoves = points.size();
                }
                editHelper.pointCount -= needRemoves;
                while (needRemoves > 0) {
                    SerPoint head = points.get(0);
                    editHelper.cachedPoints.add(head);
                    points.remove(0);
                    if (clipRect == null) {
                        clipRect = new RectF(head.x - sizePoint.x, head.y - sizePoint.y, head.x + sizePoint.x, head.y + sizePoint.y);
                    } else {
                        clipRect.union(head.x - sizePoint.x, head.y - sizePoint.y, head.x + sizePoint.x, head.y + sizePoint.y);
                    }
                    needRemoves--;
                }
                editHelper.pointCount += needRemoves;//should be 0
            }
            return clipRect;
        }
    }

    /**
     * Paints only the given batch onto the bitmap, using the same -offsetY shift as drawStrokes so
     * both end up in bitmap coordinates, then empties the list.
     */
    private void drawAndClear(ArrayList<SerPoint> points){
        canvas.save();
        canvas.translate(0, -offsetY);
        currentStroke.drawBuffered(canvas, null, points, null);
        points.clear();
        canvas.restore();
    }

    /**
     * Evicted points are collected here; flushCache only checks whether any exist and then
     * discards them.
     */
    private List<SerPoint> cachedPoints = new ArrayList<>();

    private void flushCache(){
        if(strokes.size() == 0)
            return;
        // Eviction runs before the emptiness check, because the provider is what fills
        // cachedPoints.
        RectF clip = clipProvider.getClipRect();
        if(cachedPoints.size() > 0){
            drawStrokes(canvas, clip);
            cachedPoints.clear();
        }
    }
    /**
     * Multi-stroke trimming is the default until setClipMode is called.
     */
    private ClipProvider clipProvider = new MultiPathClip(this);

    public EditHelper(AsaGlobalEngine engine) {
        this.engine = engine;
        this.canvas = DrawManager.getDrawFactory().createCanvas();
        this.pathInfo = new PathInfo();
        this.paint = DrawManager.getDrawFactory().createPaint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Drops all strokes and the point count and erases the bitmap to transparent; the bitmap
     * itself is kept.
     */
    public void clear(){
        strokes.clear();
        currentStroke = null;
        pointCount = 0;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        strokeEnded = true;
        engine.invalidate();
    }

    public void setOffsetY(float offsetY){
        this.offsetY = offsetY;
    }

    /**
     * A zero width or height is ignored. Sizes are truncated to int for both the path info and the
     * new bitmap.
     */
    public void setBitmapSize(float width, float height){
        if(width == 0 || height == 0)return;
        pathInfo.setViewWidth((int) width);
        pathInfo.setViewHeight((int) height);
        if (bitmap != null) {
            // The old bitmap is recycled before a replacement is created; if creation fails, the
            // error is logged and bitmap stays null, so drawing calls do nothing.
            bitmap.recycle();
            bitmap = null;
        }
        try {
            bitmap = DrawManager.getDrawFactory().createBitmap((int) width, (int) height);
            canvas.setBitmap(bitmap);
        }catch (Throwable th){
            if(LogUtil.canLogE()){
                LogUtil.e(EditHelper.class.getSimpleName(), th.getMessage());
            }
        }

    }

    /**
     * Ends the stroke with an ACTION_UP at the given point, then counts, evicts and paints the
     * final batch like the other add methods.
     */
    public void addPoint(float x, float y, float p){
        if(bitmap == null)return;
        if(strokeEnded)return;
        // Set before handling the event, so any later add call for this stroke returns early.
        strokeEnded = true;
        // With bit value 2 set the up event gets 0 for both size arguments; otherwise it gets 0.8.
        float angle = ((flags & 2) != 0 ? 0 : 0.8f);
        currentStroke.handleAction(canvas, MotionEvent.ACTION_UP, x, y, angle, angle, strokeStartTime, System.currentTimeMillis(), pathInfo.getDrawingRatio(), p);

        ArrayList<SerPoint> points = currentStroke.getSavedPoints();
        pointCount += points.size();
        // Eviction and redrawing run before the new batch is painted; in the other order, clearing
        // the clip region could erase the points just drawn.
        flushCache();
        drawAndClear(points);
        engine.invalidate();
    }

    /**
     * Feeds a single move event with width and height as the two size values, then paints the
     * resulting saved points.
     */
    public void addSizedPoint(float x, float y, float w, float h, float p){
        if(bitmap == null)return;
        if(strokeEnded)return;
        float s2 = w, s3 = h;
        if((flags & 2) == 0){
            s2 = 0.8f;
            s3 = 0.8f;
        }
        currentStroke.handleAction(canvas, MotionEvent.ACTION_MOVE, x, y, s2, s3, strokeStartTime, System.currentTimeMillis(), pathInfo.getDrawingRatio(), p);
        ArrayList<SerPoint> points = currentStroke.getSavedPoints();
        pointCount += points.size();
        flushCache();
        drawAndClear(points);
        engine.invalidate();
    }

    /**
     * Feeds whole coordinate arrays through drawBatchFinal, with min and max as the size values,
     * then paints the saved points like the single-point path.
     */
    public void addPointArrays(float[] xs, float[] ys, float min, float max, float p){
        if(bitmap == null)return;
        if(strokeEnded)return;
        float s2 = min, s3 = max;
        if((flags & 2) == 0){
            s2 = 0.8f;
            s3 = 0.8f;
        }
        final long downTime = System.currentTimeMillis();
        currentStroke.drawBatchFinal(canvas, xs, ys, s2, s3, strokeStartTime, downTime, pathInfo.getDrawingRatio(), p);
        ArrayList<SerPoint> points = currentStroke.getSavedPoints();
        pointCount += points.size();
        flushCache();
        drawAndClear(points);
        engine.invalidate();
    }

    /**
     * Collects each remaining stroke's draw-point list into a GlobalStroke, so points already
     * evicted do not appear.
     */
    public GlobalStroke getStroke() {
        List<List<SerPoint>> resultPoints = new ArrayList<>();
        for(PenAbstract pen : strokes){
            resultPoints.add(pen.getSavePath().getDrawPoints());
        }
        return new GlobalStroke(resultPoints);
    }

    /**
     * Only passes a segment to the current stroke; unlike the other add methods it does not count
     * points, flush, paint to the bitmap or invalidate, and it does not check the bitmap.
     */
    public void addPointAdvanced(float x, float y, float px, float py, float p, float w, float h, float ang){
        if(strokeEnded)return;
        final long nowTime = System.currentTimeMillis();
        currentStroke.drawSegmentTouch(null, x, y, px, py, w, h, ang, nowTime, strokeStartTime, pathInfo.getDrawingRatio(), p);
    }

    /**
     * Starts a new pen stroke at the given point. It does nothing until a bitmap exists.
     */
    public void startStroke(float x, float y, float angle, float angle2, float pressure) {
        if(bitmap == null)return;
        final long downTime = System.currentTimeMillis();
        strokeStartTime = downTime;
        strokeEnded = false;
        currentStroke = (com.dordabex.paintview.painttools.BasePressurePen) PenStrokeController.create(engine.getPenProp(), pathInfo.getDrawingRatio(), false);
        // With bit value 2, pressure is enabled at a constant level; otherwise, when any of the
        // other tested bits is set, pressure is disabled.
        if((flags & 2)!= 0){
            currentStroke.setConstantPressure(true);
            currentStroke.setPressureEnabled(true);
        }else if((flags & 1) != 0 || (flags & 3) != 0 || (flags & 4) != 0) {
            currentStroke.setConstantPressure(true);
            currentStroke.setPressureEnabled(false);
        }

        // The stroke joins the list before any point is drawn, so eviction and drawStrokes see it.
        strokes.add(currentStroke);
        currentStroke.setSizeFactor(offsetY);
        if(currentStroke instanceof PressurePenBase){
            ((PressurePenBase) currentStroke).setDirtyListener((TileManager) null);
        }
        currentStroke.setSavePath(pathInfo.createSerPath(engine.getPenProp(), currentStroke));
        currentStroke.getSavePath().setDrawingPointsRatio(1);
        float s1 = angle, s2 = angle2;
        // Without bit value 2, the pen's minimum pressure replaces both angle arguments for the
        // down event.
        if((flags & 2) == 0){
            s1 = currentStroke.getMinPressure();
            s2 = currentStroke.getMinPressure();
        }
        currentStroke.handleAction(canvas, MotionEvent.ACTION_DOWN, x, y, s1, s2, downTime, downTime, pathInfo.getDrawingRatio(), pressure);
        engine.invalidate();
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * 0 selects no eviction, 2 selects current-stroke trimming, and any other value selects
     * oldest-stroke trimming.
     */
    public void setClipMode(int flag){
        clipProvider = flag == 0 ? new NoClip() : (flag == 2 ? new SinglePathClip(this) : new MultiPathClip(this));
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    /**
     * Exceptions from drawing are caught and logged rather than passed to the caller.
     */
    public void drawContent(IInkCanvas canvas){
        if(bitmap == null)return;
        try{
            canvas.save();
            // The +offsetY shift cancels the -offsetY applied when strokes were painted into the
            // bitmap.
            canvas.translate(0, offsetY);
            canvas.drawBitmap(bitmap,0, 0,paint);
            canvas.restore();
            drawCurrentStroke(canvas);
        }catch (Throwable th){
            if(LogUtil.canLogE()){
                LogUtil.e(EditHelper.class.getSimpleName(), th.getMessage());
            }
        }
    }

    /**
     * Draws the live stroke's saved points straight onto the given canvas, without the offset
     * shift.
     */
    public void drawCurrentStroke(IInkCanvas canvas){
        if(currentStroke != null){
            currentStroke.drawBuffered(canvas, null,(ArrayList) currentStroke.getSavePoints(),null);
        }
    }

    /**
     * With a clip, that area is wiped to transparent and every stroke is redrawn inside it; with
     * null, every stroke is drawn over the existing pixels without clearing.
     */
    public void drawStrokes(IInkCanvas canvas, RectF clip){
        canvas.save();
        canvas.translate(0, -offsetY);
        List<PenAbstract> pStrokes = strokes;
        if(clip != null){
            canvas.clipRect(clip);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        for(PenAbstract penAbstract : pStrokes){
            penAbstract.drawBuffered(canvas, clip, penAbstract.getSavePath().getDrawPoints(),null);
        }
        canvas.restore();
    }

}
