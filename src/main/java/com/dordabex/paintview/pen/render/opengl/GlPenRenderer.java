/*
 * Composites pen strokes onto Android bitmaps through an offscreen RenderCanvas. Each draw copies
 * the affected pixels into the canvas, lets StrokeRenderDispatcher draw with renderers initialised
 * for the stroke's PenProp, reads the pixels back and writes them into the bitmap. drawStroke and
 * drawSimple work on the bitmap and region given earlier by setTarget, where bitmap row 0 lies at
 * region.top. renderPathToBitmap draws one path into a caller's bitmap. renderAll redraws a whole
 * path list in point-limited batches, which renderBatch draws as runs of paths sharing a PenProp;
 * all drawing methods are synchronized on the shared instance.
 */
package com.dordabex.paintview.pen.render.opengl;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.render.opengl.pencil.StrokeRenderDispatcher;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.TileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GlPenRenderer {
    /**
     * Created lazily by getInstance, and every caller of getInstance shares it.
     */
    private static GlPenRenderer instance;
    /**
     * Set by setTarget and read by drawStroke and drawSimple, so setTarget must be called before
     * them. Row 0 of targetBitmap matches region.top, which is why those methods shift y by
     * region.top.
     */
    private Bitmap targetBitmap;
    private RectF region;
    /**
     * Sub id of the path last drawn by drawStroke or drawSimple. It stays unchanged when a call
     * returns early because the dirty rect misses the region.
     */
    int lastSubId = -1;
    RenderCanvas glCanvas = null;
    /**
     * Id of the thread that made the last drawStroke or drawSimple call; it is static, so it is
     * shared across instances.
     */
    static long lastThreadId = 0;
    /**
     * Copy of the dirty area taken before drawing; each new copy first recycles the previous one.
     */
    Bitmap cacheBitmap;
    public static GlPenRenderer getInstance() {
        if (instance == null) {
            instance = new GlPenRenderer();
        }
        return instance;
    }

    /**
     * Draws the paths in order, merging runs of consecutive paths with equal PenProp into one
     * drawPathRange call, with renderers set from the run's first prop. A pending run [idxStart,
     * idxEnd] is flushed when the prop changes or when a type 10 path is reached (that path itself
     * is not drawn). It is also flushed by a path with alpha other than 255 and type other than 3,
     * which is then drawn alone. Example: props A, A, half-alpha B, A draws 0..1, then 2, then 3.
     */
    private void renderPaths(List<SerPath> paths, RectF dirtyRect, float scale, float penScale, int size, RenderCanvas glCanvas) throws CloneNotSupportedException {
        int idxStart = 0;
        int idxEnd = 0;

        PenProp lastProp = size > 0 ? paths.get(0).getPenProp() : null;
        boolean inGroup = false;

        for (int i = 0; i < size; i++) {
            SerPath next = paths.get(i);

            final int nextInternalPenType = next.getPenProp().getInternalPenType();
            if (nextInternalPenType == 10) {
                if (inGroup && idxEnd == i - 1) {
                    StrokeRenderDispatcher.initRenderers(paths.get(idxStart).getPenProp(), penScale, true);
                    StrokeRenderDispatcher.drawPathRange(glCanvas, paths, idxStart, idxEnd, dirtyRect, scale);
                }
                inGroup = false;
            } else {
                boolean isHalfAlpha = next.getPenProp().getAlpha() != 255 && nextInternalPenType != 3;
                if (isHalfAlpha) {
                    // semi-transparent strokes are drawn one by one after the pending group
                    if (inGroup && idxEnd == i - 1) {
                        StrokeRenderDispatcher.initRenderers(paths.get(idxStart).getPenProp(), penScale, true);
                        StrokeRenderDispatcher.drawPathRange(glCanvas, paths, idxStart, idxEnd, dirtyRect, scale);
                    }

                    StrokeRenderDispatcher.initRenderers(next.getPenProp(), penScale, true);
                    StrokeRenderDispatcher.drawPath(next.getPenProp().getInternalPenType(), glCanvas, next, dirtyRect, scale, true);
                    inGroup = false;
                } else if (i == size - 1) {
                    if (!inGroup) {
                        StrokeRenderDispatcher.initRenderers(next.getPenProp(), penScale, true);
                        StrokeRenderDispatcher.drawPathRange(glCanvas, paths, i, i, dirtyRect, scale);
                    } else if (!next.getPenProp().equals(lastProp)) {
                        StrokeRenderDispatcher.initRenderers(paths.get(idxStart).getPenProp(), penScale, true);
                        StrokeRenderDispatcher.drawPathRange(glCanvas, paths, idxStart, idxEnd, dirtyRect, scale);

                        StrokeRenderDispatcher.initRenderers(next.getPenProp(), penScale, true);
                        StrokeRenderDispatcher.drawPathRange(glCanvas, paths, i, i, dirtyRect, scale);
                    } else {
                        StrokeRenderDispatcher.initRenderers(paths.get(idxStart).getPenProp(), penScale, true);
                        StrokeRenderDispatcher.drawPathRange(glCanvas, paths, idxStart, i, dirtyRect, scale);
                        idxEnd = i;
                    }
                } else {
                    // For any path but the last, this opens a run, or on a prop change flushes the
                    // run and starts a new one at i; either way the run now ends at i.
                    if (!inGroup) {
                        lastProp = next.getPenProp();
                        inGroup = true;
                        idxStart = i;
                    } else if (!next.getPenProp().equals(lastProp)) {
                        StrokeRenderDispatcher.initRenderers(paths.get(idxStart).getPenProp(), penScale, true);
                        StrokeRenderDispatcher.drawPathRange(glCanvas, paths, idxStart, idxEnd, dirtyRect, scale);
                        lastProp = next.getPenProp();
                        idxStart = i;
                    }
                    idxEnd = i;
                }
            }
        }
    }

    /**
     * Uses the same run merging as renderPaths but without the type 10 and alpha cases, so every
     * path is drawn. lastProp starts as the first path's prop, so a single path matches it and the
     * range 0..0 is drawn.
     */
    private void renderGroups(List<SerPath> paths, RectF dirtyRect, float scale, float penScale, int size, RenderCanvas glCanvas) {
        int idxStart = 0;
        int idxEnd = 0;

        PenProp lastProp = size > 0 ? paths.get(0).getPenProp() : null;
        boolean inGroup = false;

        for (int i = 0; i < size; i++) {
            SerPath next = paths.get(i);

            if (i == size - 1) {
                if (!next.getPenProp().equals(lastProp)) {
                    StrokeRenderDispatcher.initRenderers(paths.get(idxStart).getPenProp(), penScale, true);
                    StrokeRenderDispatcher.drawPathRange(glCanvas, paths, idxStart, idxEnd, dirtyRect, scale);

                    StrokeRenderDispatcher.initRenderers(next.getPenProp(), penScale, true);
                    StrokeRenderDispatcher.drawPathRange(glCanvas, paths, i, i, dirtyRect, scale);
                } else {
                    StrokeRenderDispatcher.initRenderers(paths.get(idxStart).getPenProp(), penScale, true);
                    StrokeRenderDispatcher.drawPathRange(glCanvas, paths, idxStart, i, dirtyRect, scale);
                    idxEnd = i;
                }
            } else {
                if (!inGroup) {
                    lastProp = next.getPenProp();
                    inGroup = true;
                    idxStart = i;
                } else if (!next.getPenProp().equals(lastProp)) {
                    StrokeRenderDispatcher.initRenderers(paths.get(idxStart).getPenProp(), penScale, true);
                    StrokeRenderDispatcher.drawPathRange(glCanvas, paths, idxStart, idxEnd, dirtyRect, scale);
                    lastProp = next.getPenProp();
                    idxStart = i;
                }
                idxEnd = i;
            }
        }
    }


    /**
     * Stores the region and bitmap read by drawStroke and drawSimple and returns this so calls can
     * be chained.
     */
    public GlPenRenderer setTarget(RectF drawRegion, Bitmap targetBitmap, float lastScale) {
        this.region = drawRegion;
        this.targetBitmap = targetBitmap;
        return this;
    }

    /**
     * Draws pen's current stroke into the dirty part of targetBitmap. The dirty rect is rounded
     * outward and clipped to region, and its pixels are copied to cacheBitmap and uploaded or used
     * as a clip. The stroke is then drawn in region coordinates and read back into targetBitmap.
     * Returns without drawing when the dirty rect misses region.
     */
    public synchronized void drawStroke(PenAbstract pen, int mTileMipmapFbo, RectF inDirtyRect, boolean clearBuffer, boolean hasHighlight) {
        RectF dirtyRect = new RectF(inDirtyRect);
        // Rounding outward covers every partly touched pixel: top 10.4 and bottom 20.2 become 10
        // and 21.
        dirtyRect.top = (int) Math.floor(dirtyRect.top);
        dirtyRect.bottom = (int) Math.ceil(dirtyRect.bottom);
        dirtyRect.left = (int) Math.floor(dirtyRect.left);
        dirtyRect.right = (int) Math.ceil(dirtyRect.right);

        if (!dirtyRect.intersect(region)) {
            return;
        }

        // Bitmap row of the dirty top: region top 1000 and dirty top 1010 give row 10. x is not
        // shifted, so columns come straight from dirtyRect.left.
        int top = (int) Math.ceil(dirtyRect.top - region.top);
        glCanvas = RenderCanvas.obtain(targetBitmap.getWidth(), targetBitmap.getHeight());
        // With hasHighlight set, the canvas is not flushed and keeps its previous content.
        if (!hasHighlight) {
            glCanvas.flush();
        }

        glCanvas.bindBitmap(mTileMipmapFbo, targetBitmap);

        if (cacheBitmap != null)
            cacheBitmap.recycle();
        cacheBitmap = Bitmap.createBitmap(targetBitmap, (int) dirtyRect.left, top, (int) dirtyRect.width(), (int) dirtyRect.height());
        // Shifts to bitmap y for the upload or clip, then back to region coordinates for drawing,
        // where moveTo(0, -region.top) maps them onto the bitmap.
        dirtyRect.offset(0, -region.top);

        // markers and opaque curve/arc strokes start from the current pixels; the others only clip to the region
        if (pen.getSavePath().getPenProp().getInternalPenType() == 3) {
            glCanvas.uploadBitmapRegion(cacheBitmap, dirtyRect);
        } else if (pen.getSavePath().getPenProp().getInternalPenType() == 1 ||
                pen.getSavePath().getPenProp().getInternalPenType() == 2) {
            if (pen.getSavePath().getPenProp().getAlpha() == 255) {
                glCanvas.uploadBitmapRegion(cacheBitmap, dirtyRect);
            } else {
                glCanvas.clipTo(new RectF(region.left, 0, region.right, region.height()));
            }
        } else {
            glCanvas.clipTo(new RectF(region.left, 0, region.right, region.height()));
        }

        dirtyRect.offset(0, region.top);

        glCanvas.moveTo(0, -region.top);
        // Type 10 draws nothing here, but the read-back below still runs.
        if (pen.getSavePath().getPenProp().getInternalPenType() != 10) {
            StrokeRenderDispatcher.initRenderers(pen.getSavePath().getPenProp(), 1.0f, false);
            // The point source and last flag depend on the type. Opaque 1 and 2 use getSavedPoints
            // with false, and type 3 uses getSavedPoints with true. Translucent 1 and 2, type 4
            // and any other type use the path's getDrawPoints with true.
            if (pen.getSavePath().getPenProp().getInternalPenType() == 1 || pen.getSavePath().getPenProp().getInternalPenType() == 2) {
                if (pen.getSavePath().getPenProp().getAlpha() == 255)
                    StrokeRenderDispatcher.drawPointList(glCanvas, pen.getSavePath().getPenProp().getInternalPenType(), pen.getSavePath(), pen.getSavedPoints(), dirtyRect, false);
                else
                    StrokeRenderDispatcher.drawPointList(glCanvas, pen.getSavePath().getPenProp().getInternalPenType(), pen.getSavePath(), pen.getSavePath().getDrawPoints(), dirtyRect, true);
            } else if (pen.getSavePath().getPenProp().getInternalPenType() == 3) {
                StrokeRenderDispatcher.drawPointList(glCanvas, pen.getSavePath().getPenProp().getInternalPenType(), pen.getSavePath(), pen.getSavedPoints(), dirtyRect, true);

            } else if (pen.getSavePath().getPenProp().getInternalPenType() == 4) {
                StrokeRenderDispatcher.drawPointList(glCanvas, pen.getSavePath().getPenProp().getInternalPenType(), pen.getSavePath(), pen.getSavePath().getDrawPoints(), dirtyRect, true);

            } else {
                StrokeRenderDispatcher.drawPointList(glCanvas, pen.getSavePath().getPenProp().getInternalPenType(), pen.getSavePath(), pen.getSavePath().getDrawPoints(), dirtyRect, true);
            }
        }

        // Moves back to bitmap y so that readPixels and setPixels address the same rows; the
        // buffer stride is the rect width.
        dirtyRect.offset(0, -region.top);
        int[] buffer = glCanvas.readPixels(dirtyRect);

        // A setPixels exception is caught and its stack trace printed only when LogUtil allows
        // error logging.
        try {
            targetBitmap.setPixels(buffer, 0,
                    (int) dirtyRect.width(),
                    (int) dirtyRect.left,
                    top,
                    (int) dirtyRect.width(),
                    (int) dirtyRect.height());
        } catch (Exception ex) {
            if (LogUtil.canLogE())
                ex.printStackTrace();
        }

        // The canvas is cleared and its buffers swapped after every completed draw.
        glCanvas.clearAll();
        glCanvas.swapBuffers();

        lastThreadId = Thread.currentThread().getId();
        lastSubId = pen.getSavePath().getSubID();
    }

    /**
     * Works like drawStroke, but always uploads the current pixels as start content. It picks the
     * point list by the path's own internal type: type 8 uses getDrawPoints and every other type
     * getSavedPoints, both with the last flag false. Unlike drawStroke, a setPixels exception
     * reaches the caller.
     */
    public synchronized void drawSimple(PenAbstract pen, RectF inDirtyRect) {
        RectF dirtyRect = new RectF(inDirtyRect);
        dirtyRect.top = (int) Math.floor(dirtyRect.top);
        dirtyRect.bottom = (int) Math.ceil(dirtyRect.bottom);
        dirtyRect.left = (int) Math.floor(dirtyRect.left);
        dirtyRect.right = (int) Math.ceil(dirtyRect.right);

        if (!dirtyRect.intersect(region)) {
            return;
        }

        int top = (int) Math.ceil(dirtyRect.top - region.top);
        glCanvas = RenderCanvas.obtain(targetBitmap.getWidth(), targetBitmap.getHeight());
        if (cacheBitmap != null)
            cacheBitmap.recycle();
        cacheBitmap = Bitmap.createBitmap(targetBitmap, (int) dirtyRect.left, top, (int) dirtyRect.width(), (int) dirtyRect.height());
        dirtyRect.offset(0, -region.top);
        glCanvas.uploadBitmapRegion(cacheBitmap, dirtyRect);
        dirtyRect.offset(0, region.top);

        glCanvas.moveTo(0, -region.top);
        StrokeRenderDispatcher.initRenderers(pen.getSavePath().getPenProp(), 1.0f, false);
        if (pen.getSavePath().getInternalPenType() == 8) {
            StrokeRenderDispatcher.drawPointList(glCanvas, pen.getSavePath().getInternalPenType(), pen.getSavePath(), pen.getSavePath().getDrawPoints(), dirtyRect, false);
        } else {
            StrokeRenderDispatcher.drawPointList(glCanvas, pen.getSavePath().getInternalPenType(), pen.getSavePath(), pen.getSavedPoints(), dirtyRect, false);
        }
        dirtyRect.offset(0, -region.top);
        int[] buffer = glCanvas.readPixels(dirtyRect);
        targetBitmap.setPixels(buffer, 0, (int) dirtyRect.width(),
                (int) dirtyRect.left,
                top,
                (int) dirtyRect.width(),
                (int) dirtyRect.height());

        glCanvas.clearAll();
        glCanvas.swapBuffers();

        lastThreadId = Thread.currentThread().getId();
        lastSubId = pen.getSavePath().getSubID();
    }

    /**
     * Draws one path over bitmap on a 500 by 500 canvas. The whole bitmap is uploaded and the
     * canvas translated so rect's top-left lands at the origin; rect, moved to the origin, is then
     * read back into bitmap from (0, 0). Example: rect (30, 40, 130, 90) is read as (0, 0, 100,
     * 50) and fills a 100 by 50 area at the top-left.
     */
    public synchronized void renderPathToBitmap(final SerPath path, final ArrayList<SerPoint> savedPoints, final RectF rect, Bitmap bitmap) {
        RectF rect2 = new RectF(rect);
        glCanvas = RenderCanvas.obtain(500, 500);

        glCanvas.uploadBitmapRegion(bitmap, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));

        glCanvas.moveTo(-rect2.left, -rect2.top);

        StrokeRenderDispatcher.initRenderers(path.getPenProp(), 1.0f, false);
        StrokeRenderDispatcher.drawPointList(glCanvas, path.getInternalPenType(), path, savedPoints, rect2, false);

        rect2.offset(-rect2.left, -rect2.top);
        bitmap.setPixels(glCanvas.readPixels(rect2), 0, (int) rect2.width(), 0, 0, (int) rect2.width(), (int) rect2.height());
        glCanvas.clearAll();
        glCanvas.swapBuffers();
    }

    /**
     * Estimates the work as the total draw-point count, with each type 3 point counted 32 times; a
     * type 3 path of 20,000 points counts 640,000. When the total is at most 1,000,000, every path
     * is drawn in one renderBatch call.
     */
    public synchronized void renderAll(List<SerPath> paths, Bitmap bitmap, RectF dirtyRect, float scale, float dX, float dY, float penScale, PenAbstract pen) {
        int size = paths.size();

        AtomicInteger ptsCount = new AtomicInteger();
        int maxPointCount = 1000000;

        for (int i = 0; i < size; i++) {
            final SerPath next = paths.get(i);
            if (next.getPenProp().getInternalPenType() != 3) {
                ptsCount.addAndGet(next.getDrawPoints().size());
            } else {
                ptsCount.addAndGet(next.getDrawPoints().size() * 32);
            }
        }


        if (ptsCount.get() <= maxPointCount) {
            renderBatch(paths, bitmap, dirtyRect, scale, dX, dY, penScale, pen);
        } else {
            // render in chunks to limit the number of points per pass
            AtomicInteger partialPtsCount = new AtomicInteger();
            List<SerPath> subPaths = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                final SerPath next = paths.get(i);

                if (next.getPenProp().getInternalPenType() != 3) {
                    partialPtsCount.addAndGet(next.getDrawPoints().size());
                } else {
                    partialPtsCount.addAndGet(next.getDrawPoints().size() * 32);
                }

                subPaths.add(next);

                // A chunk is drawn once it passes the limit, so it includes the path that crossed
                // it and can exceed 1,000,000 by that path's count. The counter and list are then
                // reset and System.gc is requested before the next chunk.
                if (partialPtsCount.get() > maxPointCount) {
                    renderBatch(subPaths, bitmap, dirtyRect, scale, dX, dY, penScale, pen);
                    partialPtsCount.set(0);
                    subPaths.clear();
                    System.gc();
                }
            }
            // Draws the remaining paths. If the last chunk was just flushed the list is empty, and
            // renderBatch then still runs when pen is non-null.
            renderBatch(subPaths, bitmap, dirtyRect, scale, dX, dY, penScale, pen);
        }
    }

    /**
     * Redraws paths over bitmap at the given scale. It uploads the bitmap and clips to dirtyRect,
     * then draws the paths in PenProp runs, through renderPaths when TileManager.forceRedraw is
     * set and renderGroups otherwise. A type 8 stroke held by pen goes on top, and the dirty area
     * is read back. Returns at once only when there are no paths and no pen.
     */
    public synchronized void renderBatch(List<SerPath> paths, Bitmap bitmap, RectF dirtyRect, float scale, float dX, float dY, float penScale, PenAbstract pen) {

        int size = paths.size();

        if (size == 0 && pen == null) {
            return;
        }

        // This is a local canvas sized to the scaled bitmap, not the glCanvas field.
        RenderCanvas glCanvas = RenderCanvas.obtain((int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));

        // src is dirtyRect moved by (-dX, -dY) and scaled into bitmap pixels: left 150 with dX 100
        // and scale 2 gives 100. The intersect with dst keeps it inside the bitmap.
        RectF src = new RectF((dirtyRect.left - dX) * scale,
                (dirtyRect.top - dY) * scale,
                (dirtyRect.right - dX) * scale,
                (dirtyRect.bottom - dY) * scale);
        RectF dst = new RectF(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);

        src.intersect(dst);

        // lineTo receives the scale here and is set back to (1, 1) before the swap at the end.
        glCanvas.lineTo(scale, scale);
        glCanvas.moveTo(-dX, -dY);
        glCanvas.uploadBitmapRegion(bitmap, dst);

        if (dirtyRect != null) {
            glCanvas.clipReset(dirtyRect);
        }

        if (TileManager.forceRedraw) {
            try {
                renderPaths(paths, dirtyRect, scale, penScale, size, glCanvas);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        } else {
            renderGroups(paths, dirtyRect, scale, penScale, size, glCanvas);
        }
        // Drawn after all paths so that pen's type 8 stroke lands on top of them.
        if (pen != null && pen.getSavePath() != null && pen.getSavePath().getInternalPenType() == 8) {
            StrokeRenderDispatcher.initRenderers(pen.getSavePath().getPenProp(), 1.0f, true);
            StrokeRenderDispatcher.drawPointList(glCanvas, pen.getSavePath().getInternalPenType(), pen.getSavePath(), pen.getSavePath().getDrawPoints(), dirtyRect, false);
        }

        int[] buffer = glCanvas.readPixels(src);

        try {
            bitmap.setPixels(buffer,
                    0,
                    (int) src.width(),
                    (int) src.left,
                    (int) src.top,
                    (int) src.width(),
                    (int) src.height());
        } catch (Exception ex) {
            if (LogUtil.canLogE())
                ex.printStackTrace();
        }

        glCanvas.clearAll();
        glCanvas.lineTo(1, 1);
        glCanvas.swapBuffers();

        // Unlike the single-stroke methods, each batch releases all canvases when it finishes.
        RenderCanvas.releaseAll();
    }
}
