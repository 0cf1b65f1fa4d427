/*
 * Composites bitmaps rendered off the main thread into tiles. A RenderJob renders a path's points
 * into a bitmap with the GL renderer on the worker thread. It then calls onBitmapReady, which
 * draws that bitmap into each target tile under this object's lock, the same lock
 * TileManager.drawTiles holds, so compositing and tile drawing never overlap.
 */
package com.dordabex.paintview.widget;

import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.pen.render.opengl.GlPenRenderer;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TileRenderer {

    private static class RenderJob implements Runnable {

        private SerPath path;

        private RectF rect;
        private TileRenderer owner;
        private PenAbstract paintTool;
        private IInkBitmap bitmap;
        private ArrayList<SerPoint> points;
        private List<PageBitmap> tiles;

        @Override
        public void run() {
            GlPenRenderer.getInstance().renderPathToBitmap(path,points,rect,bitmap.getBitmap());
            owner.onBitmapReady(tiles, bitmap, rect);
        }
    }

    private final ArrayList<SerPoint> pendingPoints = new ArrayList<>();

    private final Handler workerHandler;
    private final Handler mainHandler;
    private RenderJob currentTask;
    private final IInkCanvas renderCanvas;
    private final TileManager owner;
    private CountDownLatch latch;
    private boolean cancelled = false;

    public TileRenderer(TileManager tileContainer) {
        this.owner = tileContainer;
        HandlerThread t = new HandlerThread("PaintViewAssistant");
        t.start();
        this.workerHandler = new Handler(t.getLooper());
        // Bound to the constructing thread's looper, so the owner must be created on a looper
        // thread.
        this.mainHandler = new Handler();
        this.renderCanvas = DrawManager.getDrawFactory().createCanvas();
    }

    public boolean canHandle(RectF rectF, PenAbstract paintTool){
        // Always false, so TileManager.eraseArea renders erasures itself.
        return false;
    }

    public void cancel() {
        this.cancelled = true;
        // quitSafely runs messages already due and drops later ones. cancelled also suppresses the
        // invalidate posted by onBitmapReady.
        this.workerHandler.getLooper().quitSafely();
    }

    public void drawPending(IInkCanvas canvas) {
        // Draws a preview of pending points only in debug mode, and only while a job is set.
        if (TileManager.debugDraw) {
            RenderJob task = this.currentTask;
            if (task != null) {
                task.paintTool.drawBuffered(canvas, null, this.pendingPoints, null);
            }
        }
    }

    public void onBitmapReady(final List<PageBitmap> tiles, final IInkBitmap bitmap, final RectF rect) {
        synchronized(this) {
            this.pendingPoints.clear();
            Iterator<PageBitmap> iterator = tiles.iterator();
            while(iterator.hasNext()){
                iterator.next().drawBitmapClipped(rect, bitmap.getBitmap());
            }
            // The bitmap is recycled right after compositing, so it must not be reused.
            bitmap.recycle();
        }
        this.currentTask = null;
        // latch is counted down only when one has been assigned.
        if (this.latch != null) {
            this.latch.countDown();
        }
        // This runs on the worker thread, so invalidation is posted to the main thread.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TileRenderer.this.cancelled) {
                    TileRenderer.this.owner.invalidateView();
                }

            }
        });
    }
}
