/*
 * Splits a tall drawing into horizontal tiles of tileHeight pixels, keeps PageBitmap tiles for a
 * window of indices around the visible area, and draws them under an optional ruled grid.
 * setPathInfo must come first: it sets the path index and tile height and drops old tiles.
 * setVisibleParams and onDataChanged then recompute the window, and rebuildTiles reuses, recycles
 * or creates tiles, queuing render and release work on a background RenderHandler keyed by each
 * tile's row id. Change callbacks from PathInfoIndex redraw only tiles that intersect the changed
 * area.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.pen.render.opengl.RenderCanvas;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.PathInfoIndex;
import com.dordabex.paintview.view.SerPath;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TileManager implements PathInfoIndex.OnPathChangeListener {
    public static boolean debugDraw;
    public static boolean forceRedraw;
    public static boolean verboseDraw;
    /**
     * When set, pens of type 4 draw as type 9 (FlowPen).
     */
    public static boolean useCache;
    private String tag = "PaintView";

    /**
     * When true, onDataChanged keeps only the visible tiles instead of adding one screen's worth
     * above and below.
     */
    private boolean fixedTiles = false;

    /**
     * -99 means no window yet, so the next onDataChanged always differs and rebuilds.
     */
    private int firstIndex = -99;
    private int lastIndex = -99;

    private float visibleTop;
    private float visibleHeight;

    /**
     * rebuildTiles keeps these in ascending index order; onPathChanged and eraseArea rely on it to
     * stop at the first miss after a hit.
     */
    private ConcurrentLinkedQueue<PageBitmap> tiles = new ConcurrentLinkedQueue<>();

    private RenderHandler handler;

    private PathInfoIndex pathInfoIndex;
    private final TileRenderer assistant;
    /**
     * Pixel height of one tile at the drawing ratio, never below baseHeight.
     */
    private int tileHeight;
    private int visibleCount;
    private IInkPaint linePaint;
    private Path gridPathCloned;
    private Path gridPath;
    private float gridSpacing;
    private boolean dirty = false;
    private int lastTileIndex = -99;
    private float gridOffset = 0F;
    /**
     * Stays true until setGridSpacing; after that, grid spacing comes from gridSpacing instead of
     * tileHeight / gridDivisions.
     */
    private boolean fullWidth = true;
    private boolean partialUpdate = false;

    private boolean gridVisible = false;
    private int baseHeight = 0;
    /**
     * Source of each new tile's row id, which also serves as the message what used to replace
     * pending work for that tile.
     */
    private int nextTileId = 0;
    private int gridDivisions = 5;
    private float rangeTop = 0F;
    private float rangeBottom = 0F;
    private int firstVisibleIndex;
    private int lastVisibleIndex;
    private IDrawEngine engine;

    /**
     * The render thread starts first. Creating TileRenderer needs a looper on the calling thread.
     */
    public TileManager(IDrawEngine mView) {
        this.engine = mView;
        this.handler = null;
        ensureHandler();
        linePaint = DrawManager.getDrawFactory().createPaint();
        linePaint.setStyle(IInkPaint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        linePaint.setColor(0xFF000000);
        linePaint.setAntiAlias(true);

        gridPathCloned = new Path();
        assistant = new TileRenderer(this);
    }

    /**
     * Only paths with pen shape 1 or 17 count. Each rect is widened by the pen size, merged by
     * union and scaled by the drawing ratio. The result is null when no such rect is non-empty.
     * Example: (10,10,20,20), pen size 2, ratio 1.5 gives (12,12,33,33).
     */
    private RectF computeDirtyRect(List<SerPath> paths) {
        RectF result = null;
        for (SerPath serPath : paths) {
            if (serPath.getPenShape() == 1 || serPath.getPenShape() == 17) {
                final RectF rect = serPath.getCheckRectF(serPath.getSavePointsRect(),false);
                if (!rect.isEmpty()) {
                    final float offset = serPath.getPenSize();
                    rect.left -= offset;
                    rect.top -= offset;
                    rect.right += offset;
                    rect.bottom += offset;
                    if (result == null) {
                        result = rect;
                    } else {
                        result.union(rect);
                    }
                }
            }
        }
        if (result != null) {
            final float ratio = getDrawingRatio2();
            result.left *= ratio;
            result.right *= ratio;
            result.top *= ratio;
            result.bottom *= ratio;
        }
        return result;
    }

    private void requestRender(int index, PageBitmap bitmap, RectF rectF) {
        // Because messages use the row id as what, any earlier queued render or release for this
        // tile is dropped and only the newest request runs.
        if (handler.hasMessages(bitmap.getRowIndex())) {
            handler.removeMessages(bitmap.getRowIndex());
        }

        // The index is set now, before the queued redraw runs on the render thread.
        bitmap.setIndex(index);

        RenderHandler.RenderMessage msg = new RenderHandler.RenderMessage();
        msg.tile = bitmap;
        msg.rect = rectF;
        msg.owner = this;
        msg.index = index;

        Message message = handler.obtainMessage();
        message.what = bitmap.getRowIndex();
        // Code 2 makes RenderHandler redraw; a null rect means the whole tile.
        message.arg1 = 2;
        message.obj = msg;
        message.sendToTarget();
    }

    private void requestRelease(PageBitmap tile) {
        if (handler.hasMessages(tile.getRowIndex())) {
            handler.removeMessages(tile.getRowIndex());
        }
        RenderHandler.RenderMessage msg = new RenderHandler.RenderMessage();
        msg.tile = tile;
        msg.owner = this;
        Message message = handler.obtainMessage();
        message.what = tile.getRowIndex();
        // Code 1 makes RenderHandler recycle the tile if it is free.
        message.arg1 = 1;
        message.obj = msg;
        message.sendToTarget();
        if (LogUtil.canLogD()) {
            LogUtil.d(tag,"request release index = " + tile.getIndex());
        }
    }

    /**
     * Builds the tile set for firstIndex..lastIndex in ascending order. Tiles outside the window
     * go to removeList. Each index keeps a tile that already has it; otherwise a removed tile is
     * reused before a new one is made. With sync true only indices are set and nothing is queued
     * or invalidated.
     */
    private void rebuildTiles(boolean sync) {
        final List<PageBitmap> tempTile = new ArrayList<>();
        final List<PageBitmap> removeList = new ArrayList<>();
        for (PageBitmap tile : tiles) {
            if (tile.getIndex() < this.firstIndex || tile.getIndex() > this.lastIndex) {
                removeList.add(tile);
            }
        }
        tiles.removeAll(removeList);
        for (int i = 0; i < visibleCount; ++i) {
            int index = this.firstIndex + i;
            boolean build = true;

            for (final PageBitmap bitmap : tiles) {
                if (bitmap.getIndex() == index) {
                    tempTile.add(bitmap);
                    this.tiles.remove(bitmap);

                    // A kept tile is redrawn only when resize returns true.
                    if (bitmap.resize(pathInfoIndex.getPathInfo().getViewWidth(), this.tileHeight, engine.GetScale())) {
                        if (sync) {
                            bitmap.setIndex(index);
                        } else {
                            this.requestRender(index, bitmap, null);
                        }
                    }
                    build = false;
                    break;
                }
            }
            if (build) {
                // reuse a tile that left the range, or create a new one
                PageBitmap bitmap;

                int width;
                // Reused tiles keep their row id; only new tiles take the next id.
                if (removeList.size() > 0) {
                    bitmap = removeList.get(0);
                    removeList.remove(0);
                    width = getViewWidth2();
                } else {
                    bitmap = PageBitmap.create(index, pathInfoIndex);
                    bitmap.setRowIndex(nextTileId++);
                    bitmap.setDrawIndex(this.partialUpdate);
                    width = this.pathInfoIndex.getPathInfo().getViewWidth();
                }
                bitmap.resize(width, tileHeight, engine.GetScale());
                tempTile.add(bitmap);
                if (sync) {
                    bitmap.setIndex(index);
                } else {
                    requestRender(index, bitmap, null);
                }
            }
        }

        // Tiles left unused after reuse are released on the render thread.
        for (final PageBitmap bitmap : removeList) {
            requestRelease(bitmap);
        }

        // tiles then holds exactly the window, in index order.
        this.tiles.clear();
        this.tiles.addAll(tempTile);

        if (!sync) {
            invalidateView();
        }
    }

    private int getViewWidth2() {
        // Before path info exists, the engine width is used.
        return this.pathInfoIndex != null && this.pathInfoIndex.getPathInfo() != null ? this.pathInfoIndex.getPathInfo().getViewWidth() : this.engine.getWidth();
    }

    private void ensureHandler() {
        if (this.handler == null) {
            HandlerThread thread = new HandlerThread("PaintViewThread");
            thread.start();
            this.handler = new RenderHandler(thread.getLooper(), this);
        }

    }

    /**
     * Draws lines gridY apart from the scaled offset minus two visible heights up to three visible
     * heights, so the grid still covers the screen after drawTiles shifts it. Example: tileHeight
     * 1000 with 5 divisions gives a line every 200 px. At a spacing of 1 px or less, gridPath
     * stays as it was.
     */
    private void initGrid() {
        if (LogUtil.canLogD()) {
            LogUtil.d("PaintView","initLine, visibleHeight:" + visibleHeight + ", visibleTop:" + visibleTop + ",containerHeight" + tileHeight);
        }
        float gridY;
        if (fullWidth) {
            gridY = 1.0f * tileHeight / gridDivisions;
        } else {
            gridY = gridSpacing * getDrawingRatio2();
        }

        float visibleTop = this.gridOffset * getDrawingRatio2();
        this.linePaint.setStrokeWidth(visibleTop);
        if (gridY > 1.0f) {
            this.gridPath = new Path();
            float bottom = 3.0f * visibleHeight;
            for (float t = visibleTop - 2.0f * visibleHeight; t < bottom; t += gridY) {
                gridPath.moveTo(0.0f, t);
                gridPath.lineTo(getViewWidth2(), t);
            }
        }
    }

    private float getDrawingRatio2() {
        return this.pathInfoIndex.getPathInfo().getDrawingRatio();
    }

    protected void invalidateView() {
        // invalidate is used on the main thread; other threads post instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.engine.invalidate();
        } else {
            this.engine.postInvalidate();
        }

    }

    void setGridOffset(float offset) {
        gridOffset = offset;
    }

    public void setVisibleParams(float visibleTop, float visibleHeight) {
        // The grid's extent depends on visible height, so it is rebuilt only when that changes.
        if (this.visibleHeight != visibleHeight) {
            this.visibleHeight = visibleHeight;
            initGrid();
        }

        this.visibleTop = visibleTop;
        if (LogUtil.canLogD()) {
            LogUtil.d(tag,"setVisibleParams visibleY = " + visibleTop + ",visibleHeight=" + visibleHeight);
        }

    }

    public void setLineColor(int lineColor) {
        this.linePaint.setColor(lineColor);
    }

    protected void drawTiles(IInkCanvas canvas, boolean setPenSize) {

        if (this.gridVisible && this.gridPath != null) {
            // Shifts the grid to visibleTop rounded down to a multiple of the spacing, keeping
            // lines aligned while scrolling; visibleTop 950 with spacing 200 gives 800.
            float spacing = fullWidth ? 1.0f * tileHeight / gridDivisions : this.gridSpacing * getDrawingRatio2();
            float top = this.visibleTop - this.visibleTop % ((int) spacing);
            this.gridPath.offset(0.0f, top, gridPathCloned);
            canvas.drawPath(gridPathCloned, this.linePaint);
        }

        // Tiles are drawn in a saved layer. The lock on assistant keeps TileRenderer.onBitmapReady
        // from compositing into tiles during the draw.
        final int p = canvas.saveLayer(null, null, 31);
        synchronized (assistant) {
            for (PageBitmap i : tiles) {
                i.drawIfVisible(canvas, this.visibleTop, this.visibleHeight, setPenSize);
            }
            assistant.drawPending(canvas);
        }
        canvas.restoreToCount(p);
    }

    /**
     * Tile height is base height times the ratio, never smaller: base 800 at ratio 0.5 stays 800,
     * and at ratio 1.5 becomes 1200.
     */
    public void setPathInfo(PathInfo pathInfo, int height) {
        this.baseHeight = height;
        this.pathInfoIndex = pathInfo.getPathInfoIndex();
        float ratio = getDrawingRatio2();
        this.tileHeight = (int) (this.baseHeight * ratio);
        this.tileHeight = Math.max(this.baseHeight, this.tileHeight);
        this.pathInfoIndex.addOnPathChangeListener(this);

        // Old tiles belong to the previous path info, so all are released and the window is reset
        // to force a rebuild.
        if (this.tiles != null && this.tiles.size() > 0) {
            for (PageBitmap tile : tiles) {
                requestRelease(tile);
            }
            this.tiles.clear();
        }
        this.firstIndex = -99;
        this.lastIndex = -99;
        this.initGrid();
    }

    public void onPathChanged(SerPath path) {
        // Refreshes tiles overlapping the changed path's rect and stops at the first miss after a
        // hit.
        RectF rectF = path.getCheckRectF(path.getDrawPointsRectF(),true);
        if (rectF != null) {
            RectF r = new RectF();
            r.set(rectF);
            boolean flag = false;
            for (PageBitmap tile : tiles) {
                if (tile.intersects(rectF, 0.0F)) {
                    tile.refresh(r);
                    flag = true;
                } else if (flag) {
                    break;
                }
            }
        }
    }

    public void setGridVisible(boolean gridVisible) {
        if (this.gridVisible != gridVisible) {
            this.gridVisible = gridVisible;
            this.invalidateView();
        }
    }

    /**
     * Does nothing before setPathInfo. It rebuilds when the window moved or the width changed;
     * otherwise it only repaints.
     */
    void onDataChanged(boolean widthChanged, boolean sync) {

        if (this.pathInfoIndex == null) {
            return;
        }

        int firstIndex;
        if (widthChanged) {
            // A new ratio changes tile height, and any queued work made for the old size is
            // discarded.
            this.tileHeight = (int) (this.baseHeight * this.getDrawingRatio2());
            this.tileHeight = Math.max(this.baseHeight, this.tileHeight);
            if (this.tileHeight == 0) {
                return;
            }
            this.initGrid();
            this.handler.removeCallbacksAndMessages(null);
        }

        // A zero visible height builds no tiles, leaving the set empty.
        if (this.visibleHeight == 0.0F) {
            this.visibleCount = 0;
            this.firstIndex = 0;
            this.lastIndex = 0;
        } else {
            // Example: visibleTop 900, visibleHeight 1000, tileHeight 400 give visibleCount 3 and
            // first visible index 2. Without fixedTiles the extension is 3, so the window is -1 to
            // 7 (9 tiles). firstIndex can be negative near the top.
            visibleCount = (int) Math.ceil(visibleHeight / (float) this.tileHeight);
            firstVisibleIndex = (int) (this.visibleTop / (float) this.tileHeight);
            lastVisibleIndex = firstVisibleIndex + visibleCount;
            firstIndex = this.firstVisibleIndex;
            int extend = this.fixedTiles ? 0 : this.visibleCount;
            this.visibleCount += 2 * extend;
            firstIndex -= extend;
            int lastIndex = firstIndex + this.visibleCount - 1;
            if (LogUtil.canLogD()) {
                LogUtil.d(tag,"dataChanged called visibleTop = " + visibleTop + ",visibleHeight = " + visibleHeight + ",containerHeight=" + tileHeight + ",firstVisibleIndex=" + firstVisibleIndex + ",widthChanged:" + widthChanged);
            }

            if (!widthChanged && firstIndex == this.firstIndex && lastIndex == this.lastIndex) {
                this.invalidateView();
                return;
            }

            this.firstIndex = firstIndex;
            this.lastIndex = lastIndex;
        }
        this.rebuildTiles(sync);
    }

    /**
     * Posts the redraw, since RenderHandler calls this from its own thread.
     */
    void postRedraw() {
        this.engine.postInvalidate();
    }


    void setGridSpacing(float gridSpacing) {

        this.gridSpacing = gridSpacing;
        this.fullWidth = false;
    }

    /**
     * Applies to existing tiles and to tiles created later.
     */
    public void setPartialUpdate(boolean partialUpdate) {
        this.partialUpdate = partialUpdate;
        for (PageBitmap cache1 : this.tiles) {
            cache1.setDrawIndex(this.partialUpdate);
        }

    }

    public PathInfoIndex getPathInfoIndex() {
        return this.pathInfoIndex;
    }

    public void setFixedTiles(boolean fixedTiles) {
        this.fixedTiles = fixedTiles;
    }

    public float getVisibleTop() {
        return this.visibleTop;
    }

    /**
     * Runs on the calling thread, not through the render handler.
     */
    public void refreshAll() {
        for (PageBitmap tile : tiles) {
            tile.refreshIfFree();
        }
        invalidateView();
    }

    /**
     * Stops the assistant, detaches the listener and quits the render thread before tiles are
     * cancelled and recycled. tiles is null afterwards, so methods that iterate it must not be
     * called again.
     */
    public void release() {
        assistant.cancel();
        if (this.pathInfoIndex != null) {
            this.pathInfoIndex.removeOnPathChangeListener(this);
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.getLooper().quit();
            this.handler = null;
        }
        for (PageBitmap tile : this.tiles) {
            tile.cancelPending();
            tile.recycleIfFree();
        }
        this.tiles.clear();
        this.tiles = null;
    }

    /**
     * Scans tiles in order and stops at the first busy one. With none scanned, both ends are 0.
     * Tiles 2 and 3 at tileHeight 400 give 800 to 1600.
     */
    void updateRange() {

        float t = 0.0F;
        float r = 0.0F;

        boolean set = false;
        for (PageBitmap tile : tiles) {
            if (tile.isBusy()) {
                break;
            }

            int index = tile.getIndex();
            float top = (float) (tileHeight * index);
            float bottom = top + tileHeight;
            if (set) {
                if (t > top) {
                    t = top;
                }
                if (r < bottom) {
                    r = bottom;
                }
            } else {
                set = true;
                t = top;
                r = bottom;
            }
        }

        this.rangeTop = t;
        this.rangeBottom = r;
        if (LogUtil.canLogD()) {
            LogUtil.d(tag,"initRangeValue called rangeTop =" + t + ",rangeBottom + " + r + ",containerHeight =" + tileHeight);
        }

    }

    float getRangeTop() {
        return rangeTop;
    }

    float getRangeBottom() {
        return rangeBottom;
    }

    /**
     * Drops each tile's queued work and redraws it fully on the calling thread instead.
     */
    public void cancelTasks() {
        for (final PageBitmap tile : tiles) {
            if (handler.hasMessages(tile.getRowIndex())) {
                handler.removeMessages(tile.getRowIndex());
            }
            tile.redrawFull();
        }
    }

    public void resetLineCache() {
        // Both are static, so this affects every tile.
        PageBitmap.lastPenId = -1;
        RenderCanvas.releaseAll();
    }

    public void eraseArea(PenAbstract penTool,RectF rect) {
        // A null rect only prints the current stack trace.
        if (rect == null) {
            Thread.dumpStack();
        } else if(!assistant.canHandle(rect, penTool)){
            boolean match = false;
            for (PageBitmap tile : this.tiles) {
                if (tile.intersects(rect, 0.0F)) {
                    tile.renderPen(penTool, rect, 0.0F);
                    match = true;
                } else if (match) {
                    break;
                }

            }
        }

    }

    @Override
    public void onPathsRefresh(List<SerPath> paths) {
        // Every overlapping tile is redrawn with no early stop, and a redraw is posted even when
        // nothing matched.
        RectF rectF = computeDirtyRect(paths);
        if (rectF != null) {
            for (PageBitmap tile : tiles) {
                if (tile.intersects(rectF, 0.0F)) {
                    tile.drawPath(rectF, (Path)null);
                }
            }
        }
        postRedraw();
    }

    @Override
    public void onRectRefresh(RectF rect, Path path) {
        for (PageBitmap tile : tiles) {
            if (tile.intersects(rect, 0.0F)) {
                // Each tile gets its own RectF rather than the shared rect.
                RectF rectF = new RectF(rect);
                tile.drawPath(rectF, path);
            }
        }
        postRedraw();
    }
}
