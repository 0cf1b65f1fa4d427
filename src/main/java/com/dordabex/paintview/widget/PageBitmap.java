/*
 * Keeps an off-screen bitmap for one horizontal band of the page and redraws into it the stored
 * paths that fall inside that band. resize() and setIndex() work out the band's bounds.
 * drawPathWithPen() and redrawFull() resize or allocate the bitmap to match, clear it and pass the
 * paths in range to a SerPathDrawer. renderPen() draws a live stroke through either an OpenGL or a
 * canvas renderer, and drawIfVisible() copies the finished bitmap onto a display canvas. Before
 * drawing, the canvas is shifted by minus the band top so page coordinates land on bitmap pixels.
 * Each drawing and display method takes the same write lock, and the updating and drawing flags
 * make drawIfVisible skip a bitmap that is only partly redrawn.
 */
package com.dordabex.paintview.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.pen.render.opengl.GlPenRenderer;
import com.dordabex.paintview.pen.render.paint.PathRenderer;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfoIndex;
import com.dordabex.paintview.view.SerPath;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A cached bitmap for one band (index) of the drawing.
 * <br>- resize() updates the bounds of the band.
 * <br>- drawPath() draws the paths inside a rect on the bitmap.
 * <br>- drawIfVisible() draws the bitmap on a canvas if the band is visible.
 * <br>All bitmap and canvas changes are guarded by the write lock.
 * */
public class PageBitmap
{
        
    protected IInkBitmap bitmap;

    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * True only while drawGuarded runs drawPaths; drawIfVisible will not show the bitmap while it
     * is set.
     */
    private boolean drawing = false;
    private RectF bounds = new RectF();
    protected boolean drawIndex = false;
    private int rowIndex = -1;
    /**
     * Set when resize changes the bounds or drawPathWithPen allocates a new bitmap; cleared by
     * drawPathWithPen and redrawFull once their draw finishes.
     */
    private boolean updating = false;
    private float scale;
    /**
     * The drawer made by the most recent drawPaths call; volatile so that cancelPending, which
     * takes no lock, can reach it from another thread.
     */
    private volatile SerPathDrawer drawer;

    private static String logTag = "BitmapIndex";

    protected Canvas canvas;
    protected Paint textPaint;
    protected IInkPaint clearPaint;
    protected IInkPaint drawPaint;

    protected int index;
    protected PathInfoIndex pathInfo;

    /**
     * Shared by all instances; renderPen records the last band and pen id here so GlPenRenderer
     * can be told whether the target or the pen changed since the previous stroke.
     */
    static long lastThreadId = -1;
    static int lastIndex = -1;
    static int lastPenId = -1;

    public static PageBitmap create(int index, PathInfoIndex pathInfo) {
        return new PageBitmap(index, pathInfo);
    }

    protected PageBitmap(int index, PathInfoIndex pathInfo) {
        this.index = index;
        this.pathInfo = pathInfo;

        canvas = new Canvas();
        textPaint = new Paint();
        textPaint.setTextSize(20f);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(2);

        clearPaint = DrawManager.getDrawFactory().createPaint();
        clearPaint.setStyle(IInkPaint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        drawPaint = DrawManager.getDrawFactory().createPaint();
        if (DrawEngine.isClosePorterDuff_SRC){
            drawPaint.setDither(true);
            drawPaint.setFilterBitmap(true);
        }else{
            drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }

    private void setBounds(int width, int height) {
        // Bands overlap by 5 pixels: resize adds 5 to the height, and each band starts 5 pixels
        // above the previous band's bottom. Example: resize(1080, 600) stores height 605, so index
        // 1 spans 600..1205 and index 2 spans 1200..1805.
        int offset = (height - 5) * index;
        bounds.set(0, offset, width, height + offset);
    }

    protected void onResize() {

    }

    private float adjustOffset(float offset) {
        // Returns the band top unchanged; refresh, drawPathWithPen, drawIfVisible, renderPen and
        // drawPaths all turn the band top into a translation through this call.
        return offset;
    }

    // Expands the rect around its center to even, rounded-out bounds.
    private void expandRect(RectF r) {
        float mx = (r.left + r.right) / 2;
        float my = (r.top + r.bottom) / 2;
        int w = (int)r.width();
        // Integer arithmetic, so the result grows by a margin. Example: width 10 gives 10 % 4 = 2
        // and (10 + 2 + 4) / 2 = 8, so the rect becomes at least 16 wide around its center before
        // floor and ceil.
        int w2 = ((w + (int)w % 4 + 4) / 2);
        int h = (int)r.height();
        int h2 = ((h + (int)h % 4 + 4) / 2);
        r.set((float)Math.floor(mx - w2), (float)Math.floor(my - h2), (float)Math.ceil(mx + w2), (float)Math.ceil(my + h2));
    }

    public int getRowIndex(){
        return rowIndex;
    }

    // Undoes translateClip() and shifts the canvas back by the offset.
    protected void shiftCanvas(float offset) {
        canvas.restore();
        canvas.translate(0, offset);
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * Expands the passed in rect and redraws the paths inside it on the bitmap.
     */
    void refresh(RectF r) {
        // Uses tryLock and skips the redraw when another thread holds the lock. Unlike
        // drawPathWithPen, it does not check the bitmap size or allocate a bitmap.
        if (lock.writeLock().tryLock()) {
            try {
                expandRect(r);
                float offset = adjustOffset(bounds.top);
                translateClip(r, -offset);
                drawGuarded(r, null, null);
                shiftCanvas(offset);
                drawIndexText();
            } finally {
                lock.writeLock().unlock();
            }
        }
    }
    

    /**
     * Copies into this band the part of another bitmap that overlaps it, where r gives that
     * bitmap's position in page coordinates.
     */
    public void drawBitmapClipped(RectF r, Bitmap other) {
        lock.writeLock().lock();
        try {
            RectF r2 = new RectF(r);

            // r2 becomes the overlap of r and the band, and sourceRect is that overlap relative to
            // r's top-left corner. Example: r.top 1000 and band top 1200 give r2.top 1200 and a
            // source top of 200.
            r2.intersect(bounds);

            canvas.save();
            canvas.translate(0, -bounds.top);
            Rect sourceRect = new Rect((int) (r2.left - r.left), (int) (r2.top - r.top),
                                       (int) (r2.right - r.left), (int) (r2.bottom - r.top));
            canvas.clipRect(r2);
            // The clear paint first erases the target area, so the copy in the next line does not
            // blend with the old pixels.
            canvas.drawBitmap(other, sourceRect, r2, clearPaint.getPaint());
            canvas.drawBitmap(other, sourceRect, r2, drawPaint.getPaint());
            canvas.restore();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Draws the paths inside the rect, clipped to the given path.
     */
    void drawPath(RectF r, Path clipPath) {
        drawPathWithPen(r, clipPath, null);
    }

    void drawPathWithPen(RectF r, Path clipPath, PenAbstract penTool) {
        // Returns without taking the lock when the rect misses this band.
        if (!RectF.intersects(r, bounds)) {
            return;
        }

        lock.writeLock().lock();
        try {
            int w = (int) bounds.width();
            int h = (int) bounds.height();

            // The bitmap is reallocated whenever its size differs from the bounds, for example
            // after resize. The canvas is detached before the old bitmap is recycled.
            if ((bitmap != null) && ((bitmap.getWidth() != w) || (bitmap.getHeight() != h))) {
                canvas.setBitmap(null);
                bitmap.recycle();
                bitmap = null;
            }

            if (bitmap == null) {
                // Keeps drawIfVisible from showing the new blank bitmap until this draw completes.
                updating = true;
                bitmap = DrawManager.getDrawFactory().createBitmap(w,h);
                canvas.setBitmap(bitmap.getBitmap());
            }

            expandRect(r);
            float offset = adjustOffset(bounds.top);
            translateClip(r, -offset);
            // The clip path is applied after translateClip's save, so the restore in shiftCanvas
            // removes it as well. It is skipped when TileManager.debugDraw is set.
            if (clipPath!=null&&!TileManager.debugDraw){
                canvas.clipPath(clipPath);
            }
            drawGuarded(r, clipPath, penTool);
            shiftCanvas(offset);
            drawIndexText();

            updating = false;
        } finally {
            lock.writeLock().unlock();
        }
    }

    protected void drawTo(IInkCanvas canvas) {
        // Without the SRC transfer mode on drawPaint, the target area is cleared first so the
        // bitmap replaces the old pixels instead of blending with them.
        if (DrawEngine.isClosePorterDuff_SRC){
            canvas.drawBitmap(bitmap, 0, 0, clearPaint);
        }
        canvas.drawBitmap(bitmap, 0, 0, drawPaint);

    }

    void drawIfVisible(IInkCanvas canvas, float offset, float height, boolean isFinal) {
        Lock l = lock.writeLock();
        boolean locked = false;

        try {
            // Waits up to 80 ms for the lock, and if it is still held, skips drawing this band for
            // the current call.
            locked = l.tryLock(80, TimeUnit.MILLISECONDS);
            if (!locked) {
                return;
            }

            // If the bitmap is partially drawn, then do not draw it to canvas.
            // or if there's no bitmap yet.
            if ((bitmap == null) || (bitmap.isRecycled()) || (updating) || (drawing)) {
                return;
            }

            float t = bounds.top;
            float b = bounds.bottom;

            // Only draw if the bitmap bounds and canvas visible bounds intersect.
            if (isFinal||((offset - bounds.height() < b)
                    && (height + offset + bounds.height() > t))) {
                float translate = adjustOffset(t);
                canvas.translate(0, translate);
                drawTo(canvas);
                canvas.translate(0, -translate);
            }
        } catch (InterruptedException ex) {
            if (LogUtil.canLogE())
                LogUtil.e(logTag, ex.getMessage());
        } finally {
            if (locked) {
                l.unlock();
            }
        }
    }

    // Renders the pen's current stroke into the bitmap, with OpenGL or with the canvas.
    void renderPen(PenAbstract penTool, final RectF clipRect, float offset)
    {
        lock.writeLock().lock();

        try {
            // Maps the caller's offset into band-local coordinates. Example: offset 0 with band
            // top 1200 gives -1200.
            float translate = offset - adjustOffset(bounds.top);

            // With TileManager.debugDraw, the stroke goes to GlPenRenderer: forceRedraw or pen
            // types 4, 8 and 10 use drawStroke with same-band and same-pen flags, and other types
            // use drawSimple. Otherwise PathRenderer draws on this canvas.
            if(TileManager.debugDraw) {
                if (TileManager.forceRedraw ||
                        (penTool.getSavePath().getInternalPenType() == 4 || penTool.getSavePath().getInternalPenType() == 8 || penTool.getSavePath().getInternalPenType() == 10)) {
                    boolean sameTextureView = lastIndex == index ? true : false;
                    boolean penChange = lastPenId == penTool.getSavePath().getID() ? true : false;

                    GlPenRenderer.getInstance().setTarget(bounds, bitmap.getBitmap(), translate).drawStroke(penTool, index, clipRect, sameTextureView, penChange);

                    lastThreadId = Thread.currentThread().getId();
                    lastIndex = index;
                    lastPenId = penTool.getSavePath().getID();
                } else {
                    GlPenRenderer.getInstance().setTarget(bounds, bitmap.getBitmap(), translate).drawSimple(penTool, clipRect);
                }
            } else {
                PathRenderer.getInstance().bind(bounds, canvas, translate).drawPath(penTool, clipRect);
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            lock.writeLock().unlock();
        }
    }

    public void setDrawIndex(boolean drawIndex)
    {
        this.drawIndex = drawIndex;
    }

    /**
     * Updates the bounds to the dimensions passed in.
     * @return whether the bitmap still has to be updated.
     */
    boolean resize(int width, int height, float scale)
    {
        // Returns updating, which stays true until a later draw clears it, so it can be true even
        // when this call left the size unchanged. The size is compared as int-truncated bounds
        // width and height.
        try {
            this.scale = scale;
            onResize();

            // Adds the 5-pixel band overlap that setBounds depends on.
            height += 5;

            int w = (int) bounds.width();
            int h = (int) bounds.height();

            if ((w != width) || (h != height)) {
                updating = true;
                setBounds(width, height);
            }
        } finally {
            System.gc();
        }

        return updating;
    }

    boolean intersects(RectF r, float offset) {
        // Shifts r down by offset before comparing. The comparisons are strict, so edges that only
        // touch do not count as overlapping.
        return (bounds.left < r.right) && (r.left < bounds.right) && (bounds.top < r.bottom + offset) && (r.top + offset < bounds.bottom);
    }

    public void setIndex(int index)
    {
        this.index = index;
        // Reuses the stored height, which already includes the 5-pixel overlap; setBounds adds
        // nothing itself, so the height does not grow.
        setBounds((int)bounds.width(), (int)bounds.height());
    }

    protected void translateClip(RectF clip, float offset)
    {
        // Translates before save, so the restore in shiftCanvas removes only the clip and keeps
        // the translation, which shiftCanvas then reverses. Callers pass minus the offset here and
        // plus the offset there, so the two calls must come in pairs.
        canvas.translate(0, offset);
        canvas.save();

        canvas.clipRect(clip);
    }

    void drawGuarded(RectF r, Path clipPath, PenAbstract penTool) {
        drawing = true;
        drawPaths(r, clipPath, penTool);
        drawing = false;
    }

    public boolean isBusy() {
        return drawing || updating;
    }

    protected void drawPaths(RectF r, Path clipPath, PenAbstract penTool) {
        // Clears everything inside the current clip first. If the index is out of range, that area
        // is simply left blank.
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        if (index < 0 || index > pathInfo.getContainerSize() + 3) {
            return;
        }
        // r is in page pixels, while stored paths are queried in saved units. Example: ratio 0.5
        // and r spanning 1200..1805 query 600..902.5.
        float ratio = pathInfo.getPathInfo().getSavingRatio();
        List<SerPath> pathList = pathInfo.getSerPathListByY(r.top * ratio, r.bottom * ratio);

        // A non-null penTool draws even when no stored path is in range.
        if (pathList.size() > 0 || penTool != null) {
            // regen paths before drawing to screen
            SerPathRegenTask.regenAllForIndex(pathList, pathInfo);
            float translate_value = adjustOffset(bounds.top);

            // Kept in the field so that cancelPending can stop this draw from another thread.
            drawer = new SerPathDrawer(pathList, bitmap, r);
            drawer.setOffset(0, translate_value);
            drawer.setPenTool(penTool);
            drawer.setClipPath(clipPath);
            drawer.setDrawingRatio(pathInfo.getPathInfo().getDrawingRatio());
            drawer.draw();
            drawer.clearAll();
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Redraw the entire bitmap.
     */
    void redrawFull() {
        lock.writeLock().lock();

        try {
            int w = (int) bounds.width();
            int h = (int) bounds.height();

            if ((bitmap != null) && ((bitmap.getWidth() != w) || (bitmap.getHeight() != h))) {
                canvas.setBitmap(null);
                bitmap.recycle();
                bitmap = null;
            }

            if (bitmap == null) {
                bitmap = DrawManager.getDrawFactory().createBitmap(w,h);
                canvas.setBitmap(bitmap.getBitmap());
            }

            // Extends one pixel past every edge of the band so paths on the borders are included.
            // No clip is set here, so drawPaths clears the whole bitmap.
            RectF rf = new RectF(bounds.left - 1, bounds.top - 1, bounds.right + 1, bounds.bottom + 1);
            drawGuarded(rf, null, null);
            drawIndexText();
            updating = false;
        } finally {
            lock.writeLock().unlock();
        }
    }

    protected void drawIndexText() {
        if (drawIndex) {
            String index = String.valueOf(this.index);
            // Drawn at bitmap pixel (20, 20) when drawIndex is set, after the paths so it stays on
            // top.
            canvas.drawText(index, 20, 20, textPaint);
        }
    }

    /**
     * Erase the bitmap and state (will not delete).
     */
    protected void refreshIfFree()
    {
        if(lock.writeLock().tryLock())
        {
            try {
                // Only clears the bitmap and redraws the index text; no paths are drawn again.
                redraw();
            } finally {
                lock.writeLock().unlock();
            }
        }

    }

    protected void redraw()
    {
        // Clears only inside the canvas's current clip, if one is active.
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        drawIndexText();
    }

    /**
     * Recycles the bitmap if there are no active locks.
     */
    void recycleIfFree()
    {
        if (lock.writeLock().tryLock())
        {
            try
            {
                recycleBitmap();
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    protected void recycleBitmap()
    {
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }

        // Also sets canvas to null. Every draw method here uses the canvas, so after recycling,
        // this instance is done drawing.
        canvas.setBitmap(null);
        canvas = null;

        System.gc();
    }

    public void cancelPending() {
        // Takes no lock and cancels the last drawer created, even if it has already finished.
        if (drawer != null) {
            drawer.cancel();
        }
    }

}
