/*
 * Splits an infinite handwriting canvas into a grid of tiles, each a PageItem holding a bitmap of
 * its area, and keeps only the tiles that cover the visible region plus one preload tile on each
 * side. A size change sets the tile size and grid counts and builds the first grid. An offset
 * change goes through calculatePreloadItems, which retires tiles that left the preload rectangle
 * and grows the remaining block outward until it covers the new rectangle. Retired tiles wait in a
 * 16-entry LRU map and a per-pass quick map, and obtainPageItem reuses them before allocating new
 * ones. Pixel updates copy rendered pixels into overlapping tiles and mark them status 1, and only
 * those tiles are drawn.
 */
package com.miui.libhandwritingpreview.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;

import com.miui.libhandwritingpreview.engine.PenPreEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.canvas.draw.infinite.PageItem;

public class PrePageItemsManager {
    private static final String TAG = PrePageItemsManager.class.getSimpleName();
    /**
     * Capacity of the LRU retired map; when a put makes it hold 17 entries, the least recently
     * accessed tile is erased and dropped.
     */
    private static final int CACHE_SIZE = 16;
    private static final float ITEM_SIZE = 500;
    /**
     * When tile height is not fixed, each tile is a quarter of the view in each dimension, rounded
     * up, so a 1080x2340 view gives 270x585 tiles.
     */
    private static final float ITEM_SIZE_FACTOR = 1.0f / 4;
    /**
     * Turns on tile outlines in rendOnInfiniteCanvas and the grey grid drawn by
     * applyDebugItemsDisplayArea.
     */
    private boolean mIsDebugEnable = false;
    private final PenPreEngine mPenEngine;
    /**
     * Scratch list reused by rendering, clearing and debug drawing to iterate a snapshot of the
     * visible tiles; it is cleared after each use.
     */
    private final List<PageItem> mSnapshotLeftItems = new ArrayList<>();
    /**
     * Tiles retired by the latest removeInvisiblePageItems pass, keyed by position; obtainPageItem
     * checks this map first, and it is emptied at the next pass or when that pass removed too few
     * tiles.
     */
    private final Map<Rect, PageItem> mMemoryQuickRemovedItems = new HashMap<>();
    private boolean mDataFirstLoaded = false;
    private final ReentrantLock mLock;
    /**
     * Tiles currently in the grid; tiles created by an expansion are appended at the end of each
     * preload pass.
     */
    private final List<PageItem> mVisiblePageItems;
    /**
     * Tiles created by the current expansion plus older visible tiles that are not filled yet;
     * every calculatePreloadItems call rebuilds it.
     */
    private final List<PageItem> mRedrawPageItems;
    /**
     * Keyed by each tile's own position Rect, and Rect equality compares coordinates, so any Rect
     * with the same corners finds the tile again.
     */
    private final Map<Rect, PageItem> mRetiredPageItems;
    private int mLoadDirection = 1;
    /**
     * mVisibleLeft and mVisibleTop hold the last offset that was handled; the scaled offsets are
     * an offset divided by the drawer's scale rate; mCanvasScaleRate divides the view size to get
     * the area covered in tile units.
     */
    private float mVisibleTop, mVisibleLeft, mScaledOffsetLeft, mScaledOffsetTop, mCanvasScaleRate;
    /**
     * mRowCount and mColumnCount already include the preload rows and columns.
     */
    private int mVisibleWidth, mVisibleHeight, mRowCount, mColumnCount;
    private final boolean mIsItemHeightFixed;
    /**
     * Half of this value, one tile, is added on each side of the visible rect.
     */
    private final int mPreloadRowsOrColumns;
    /**
     * Tile size in tile units; it is zero until onCanvasSizeChanged runs, and expandCheckerboard
     * throws on zero.
     */
    private float mFragItemWidth, mFragItemHeight;
    private final Rect mAbsoluteVisibleRect;
    private final Rect mScaledVisibleRect;
    /**
     * Last preload rectangle: the scaled visible rect widened by one tile on each side.
     */
    private final Rect mScaledPreloadRect;
    private final Paint mDebugPaint;
    private final TextPaint mDebugTextPaint;
    /**
     * Updated on every offset change; an emptied grid is rebuilt only while this is true.
     */
    private boolean mIsScrollEnd;

    public PrePageItemsManager(PenPreEngine penPreEngine, boolean isItemHeightFixed) {
        mPenEngine = penPreEngine;
        mLock = new ReentrantLock();
        mVisiblePageItems = new ArrayList<>(64);
        mRedrawPageItems = new ArrayList<>();
        // The third argument, true, makes the map access-ordered, so the entry read or written
        // least recently is the eldest and is evicted first.
        mRetiredPageItems = new LinkedHashMap<Rect, PageItem>(CACHE_SIZE, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Rect, PageItem> eldest) {
                // Runs after each put; with a limit of 16, the 17th entry triggers eviction of the
                // eldest.
                boolean shouldOut = size() > CACHE_SIZE;
                if (shouldOut) {
                    final PageItem retiredItem = eldest.getValue();
                    // The evicted bitmap is erased to transparent rather than recycled, and the
                    // map drops the entry once this returns true.
                    if (retiredItem != null && retiredItem.getBitmap() != null && !retiredItem.getBitmap().isRecycled()) {
                        retiredItem.getBitmap().eraseColor(Color.TRANSPARENT);
                    }
                }
                return shouldOut;
            }
        };
        mIsItemHeightFixed = isItemHeightFixed;
        mCanvasScaleRate = 1f;
        // Two preload rows and columns, one on each side of the view.
        mPreloadRowsOrColumns = 2;
        mAbsoluteVisibleRect = new Rect();
        mScaledVisibleRect = new Rect();
        mScaledPreloadRect = new Rect();
        // These paints draw the translucent grey tile outlines and ids in
        // applyDebugItemsDisplayArea.
        mDebugPaint = new Paint();
        mDebugPaint.setStyle(Paint.Style.STROKE);
        mDebugPaint.setStrokeWidth(3);
        mDebugPaint.setColor(Color.GRAY);
        mDebugPaint.setAlpha(60);
        mDebugTextPaint = new TextPaint();
        mDebugTextPaint.setColor(Color.GRAY);
        mDebugTextPaint.setTextSize(32);
    }

    /**
     * View 建立初始化的情况
     */
    private void buildCheckerboard() {
        // Recycles every visible, retired and quick-cache bitmap and empties all three, so
        // obtainPageItem below always creates fresh items.
        recyclePageItems();
        List<PageItem> buildItems = new ArrayList<>();
        // A single row or column spans the whole view size; otherwise tiles use the fragment size.
        final float initWidth = mColumnCount == 1 ? mVisibleWidth : mFragItemWidth;
        final float initHeight = mRowCount == 1 ? mVisibleHeight : mFragItemHeight;
        // Moves the origin back by one tile (2 * 0.5), so the preload row and column sit above and
        // to the left of the view; with top 0 and 585-high tiles the first row starts at -585.
        final float top = mVisibleTop - mPreloadRowsOrColumns * 0.5f * initHeight;
        final float left = mVisibleLeft - mPreloadRowsOrColumns * 0.5f * initWidth;
        for (int i = 0; i < mRowCount; i++) {
            // Fills the grid row by row, mRowCount by mColumnCount, for example 6x6 for a
            // 1080x2340 view at scale 1.
            for (int j = 0; j < mColumnCount; j++) {
                final float l = left + j * initWidth;
                final float t = top + i * initHeight;
                final Rect initRect = new Rect((int) l, (int) t, (int) (l + initWidth), (int) (t + initHeight));
                final PageItem item = obtainPageItem(initRect);
                item.getPositionRect().set(initRect);
                if (item.getBitmap() == null || item.getBitmap().isRecycled()) {
                    // Bitmaps are 8 pixels larger than the tile in each dimension, which matches
                    // the margin that freshPageItemsWithRect writes into.
                    item.setBitmap(Bitmap.createBitmap((int) (initWidth + 8), (int) (initHeight + 8), Bitmap.Config.ARGB_8888));
                }
                buildItems.add(item);
            }
        }
        Log.d(TAG, "buildCheckerboard, w: " + mVisibleWidth + ", h: " + mVisibleHeight + ", items: " + buildItems.size());
        // Adds the tiles to mVisiblePageItems without taking mLock.
        mVisiblePageItems.addAll(buildItems);
    }

    /**
     * onCanvasSizeChanged reads this to choose whether the first build notifies through
     * startRenderingPageItems or calls the listener directly.
     */
    public void setDataFirstLoaded(boolean firstLoaded) {
        mDataFirstLoaded = firstLoaded;
    }

    /**
     * 建立好默认pageItems后通知监听者开始绘图
     */
    public void startRenderingPageItems() {
        final long start = System.currentTimeMillis();
        mLock.lock();
        // Passing true is the only case in which preDrawPageItems notifies the listener; the call
        // runs while mLock is held.
        preDrawPageItems(new ArrayList<>(mVisiblePageItems), true);
        mLock.unlock();
        Log.d(TAG, "startRenderingPageItems, load items: " + mVisiblePageItems.size() + ", cost time: " + (System.currentTimeMillis() - start));
    }

    /**
     * Collects tiles with a live bitmap whose position overlaps refreshRect, and reads the list
     * without mLock. intersect runs on a copy because it overwrites the Rect it is called on.
     */
    public List<PageItem> getInterestingPageItems(Rect refreshRect) {
        List<PageItem> result = new ArrayList<>();
        for (PageItem pageItem : mVisiblePageItems) {
            if (pageItem.getBitmap() != null && !pageItem.getBitmap().isRecycled() && new Rect(pageItem.getPositionRect()).intersect(refreshRect)) {
                result.add(pageItem);
            }
        }
        return result;
    }

    /**
     * 计算行数，小格子的位置
     *
     * @param leftTop: 坐标系左上角的位置
     */
    public void calculatePreloadItems(float leftTop, float topNew) {
        final long start = System.currentTimeMillis();
        Log.d(TAG, "calculatePreloadItems, origin visible items: " + mVisiblePageItems.size() + ", left: " + leftTop + ", top: " + topNew
                + ", w: " + mVisibleWidth + ", h: " + mVisibleHeight);
        // The absolute rect uses the raw offset and view size. The scaled rect starts at the
        // drawer-scaled offset and spans the view size divided by the canvas scale, rounded up, so
        // at scale 0.5 a 1080-wide view spans 2160 units.
        mAbsoluteVisibleRect.set((int) leftTop, (int) topNew, (int) (leftTop + mVisibleWidth), (int) (topNew + mVisibleHeight));
        mScaledVisibleRect.set((int) mScaledOffsetLeft, (int) mScaledOffsetTop,
                (int) Math.ceil(mScaledOffsetLeft + mVisibleWidth / mCanvasScaleRate),
                (int) Math.ceil(mScaledOffsetTop + mVisibleHeight / mCanvasScaleRate));
        // Widens by one tile on each side: a 0..1080 by 0..2340 scaled rect with 270x585 tiles
        // becomes -270..1350 by -585..2925.
        final Rect transRect = borderExpand(mScaledVisibleRect, mFragItemWidth * (mPreloadRowsOrColumns * 0.5f), mFragItemHeight * (mPreloadRowsOrColumns * 0.5f));
        mLock.lock();
        // Retiring tiles first lets the expansion below reuse the tiles it just removed through
        // obtainPageItem.
        final int removedSize = removeInvisiblePageItems(transRect);
        if (removedSize > 0) {
            Log.d(TAG, "calculatePreloadItems, remove unused item size: " + removedSize);
        }
        // Recomputed with the current scale rate, because zooming changes how many tiles fit.
        updateRowAndColumnsSize(mVisibleWidth, mVisibleHeight);
        Log.d(TAG, "calculatePreloadItems, update rows: " + mRowCount + ", columns: " + mColumnCount);
        // The union of the surviving tiles is the block to grow; it is empty when every tile was
        // retired.
        Rect sharedRect = getPageUnionRect(mVisiblePageItems);
        mRedrawPageItems.clear();
        if (sharedRect.isEmpty() || mVisiblePageItems.isEmpty()) {
            // If the view jumped past all tiles, a new block is seeded only once scrolling has
            // ended; during the scroll the grid stays empty.
            if (mIsScrollEnd) {
                Log.i(TAG, "calculatePreloadItems, get empty & rebuild...");
                rebuildCheckerboardWithPreloadArea(transRect);
            }
        } else {
            expandCheckerboard(sharedRect, transRect);
        }
        mScaledPreloadRect.set(transRect);
        // Must run before the new tiles are appended, so it picks only older tiles that are still
        // unfilled; the new tiles are already in mRedrawPageItems and are not counted twice.
        List<PageItem> unpreparedList = extractUnpreparedItems();
        mVisiblePageItems.addAll(mRedrawPageItems);
        if (!unpreparedList.isEmpty()) {
            mRedrawPageItems.addAll(unpreparedList);
        }
        Log.d(TAG, "calculatePreloadItems, total exist items: " + mVisiblePageItems.size() + ", unprepared items: " + unpreparedList.size());
        // Passes a copy with waitResult false, so no listener is notified from this pass.
        preDrawPageItems(new ArrayList<>(mRedrawPageItems), false);
        mLock.unlock();
        Log.d(TAG, "calculatePreloadItems, cost time: " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * 重新以预加载区域左上角所在的分块为起点建立分块
     */
    private void rebuildCheckerboardWithPreloadArea(Rect transRect) {
        final Rect rect = new Rect();
        // Snaps the preload rect's top-left to the tile grid with floor, so negative values round
        // down: left -300 with 270-wide tiles gives floor(-1.11) = -2, and the seed tile starts at
        // -540.
        final int left = (int) ((int) Math.floor(transRect.left / mFragItemWidth) * mFragItemWidth);
        final int top = (int) ((int) Math.floor(transRect.top / mFragItemHeight) * mFragItemHeight);
        rect.set(left, top, (int) (left + mFragItemWidth), (int) (top + mFragItemHeight));
        final PageItem item = obtainPageItem(rect);
        // The seed tile goes straight into the visible list, while every tile grown around it goes
        // to mRedrawPageItems.
        mVisiblePageItems.add(item);
        expandCheckerboard(rect, transRect);
    }

    /**
     * 该函数为重中之重,当检测到新的滑动位置时, 需新增几行/列的bitmap bound 将其加入
     * <p>
     * 最终效果应是从一个分块链表中添加它的上下左右四条边的分块队列
     * <p>
     * ************************
     * *   *   *   *   *   *  *
     * ************************
     * *   *        *       *  *
     * ************************
     * *   *        *       *  *
     * ************************
     * *   *        *       *  *
     * ************************
     * *   *        *       *  *
     * ************************
     * *   *   *   *   *   *  *
     * ************************
     *
     * @param rect      : 当前分块canvas的矩形
     * @param transRect : 当前实际屏幕在分块坐标系中的矩形
     */
    private void expandCheckerboard(Rect rect, Rect transRect) {
        // Grows a copy of rect one strip at a time, in the order left, top, right, bottom, until
        // it covers transRect. Each strip spans the edges already grown, so the corners get
        // filled. Example with 270x585 tiles, rect 0..540 by 0..585 and transRect -270..810 by
        // -585..1170: it adds 1 left tile, 3 top tiles, 2 right tiles and 4 bottom tiles, so with
        // the 2 existing tiles the block is 4 by 3.
        final Rect currRect = new Rect(rect);
        float leftStepX = mFragItemWidth;
        float topStepY = mFragItemHeight;
        float rightStepX = mFragItemWidth;
        float bottomStepY = mFragItemHeight;
        Log.d(TAG, "expandCheckerboard, sharedRect: " + rect + ", transRect: " + transRect + ", stepX: " + leftStepX + ", stepY: " + topStepY + ", scale: " + mCanvasScaleRate);
        // With a zero step, currRect would never move and the while loops below would never end.
        if (leftStepX == 0 || topStepY == 0) {
            throw new IllegalStateException("expandCheckerboard check failed for step is zero.");
        }
        int leftAdded = 0, rightAdded = 0, topAdded = 0, bottomAdded = 0;
        //左边
        while (currRect.left > transRect.left) {
            final int tmpLeft = (int) (currRect.left - leftStepX);
            // Walks down the original rect's height; the break ends the strip as soon as the next
            // top reaches the bottom.
            for (int top = rect.top; top < rect.bottom; ) {
                final Rect itemRect = new Rect(tmpLeft, top, currRect.left, (int) (top + topStepY));
                final PageItem item = obtainPageItem(itemRect);
                // Only an empty position rect is replaced; a reused tile was found by these same
                // coordinates.
                if (item.getPositionRect().isEmpty()) {
                    item.setPositionRect(itemRect);
                }
                mRedrawPageItems.add(item);
                ++leftAdded;
                top = itemRect.bottom;
                if (top >= rect.bottom) {
                    break;
                }
            }
            // Moving the edge after each strip is what ends the loop; each pass adds one full
            // column of tiles.
            currRect.left = tmpLeft;//遍历完一遍就向左更新一次基线
        }
        //上方
        while (currRect.top > transRect.top) {
            final int tmpTop = (int) (currRect.top - topStepY);
            // Starts at the already-grown left edge, so the top-left corner tile is included.
            for (int left = currRect.left; left < rect.right; ) {
                final Rect itemRect = new Rect(left, tmpTop, (int) (left + leftStepX), currRect.top);
                final PageItem item = obtainPageItem(itemRect);
                if (item.getPositionRect().isEmpty()) {
                    item.setPositionRect(itemRect);
                }
                mRedrawPageItems.add(item);
                ++topAdded;
                left = itemRect.right;
                if (left >= rect.right) {
                    break;
                }
            }
            currRect.top = tmpTop;
        }
        //右方
        while (currRect.right < transRect.right) {
            final int tmpRight = (int) (currRect.right + rightStepX);
            // Spans from the grown top to the original bottom, which covers the top-right corner.
            for (int top = currRect.top; top < currRect.bottom; ) {
                final Rect itemRect = new Rect(currRect.right, top, tmpRight, (int) (top + topStepY));
                final PageItem item = obtainPageItem(itemRect);
                if (item.getPositionRect().isEmpty()) {
                    item.setPositionRect(itemRect);
                }
                mRedrawPageItems.add(item);
                ++rightAdded;
                top = itemRect.bottom;
                if (top >= currRect.bottom) {
                    break;
                }
            }
            currRect.right = tmpRight;
        }
        //下方
        while (currRect.bottom < transRect.bottom) {
            final int tmpBottom = (int) (currRect.bottom + bottomStepY);
            // Spans the full grown width, which covers both bottom corners.
            for (int left = currRect.left; left < currRect.right; ) {
                final Rect itemRect = new Rect(left, currRect.bottom, (int) (left + leftStepX), tmpBottom);
                final PageItem item = obtainPageItem(itemRect);
                if (item.getPositionRect().isEmpty()) {
                    item.setPositionRect(itemRect);
                }
                mRedrawPageItems.add(item);
                ++bottomAdded;
                left = itemRect.right;
                if (left >= currRect.right) {
                    break;
                }
            }
            currRect.bottom = tmpBottom;
        }
        Log.d(TAG, "expandCheckerboard, expand added item size left: " + leftAdded + ", top: " + topAdded + ", right: " + rightAdded + ", bottom: " + bottomAdded);
    }

    /**
     * 提取未绘制的item，将它重绘下
     *
     * @return 未绘制的集合
     */
    private List<PageItem> extractUnpreparedItems() {
        if (mVisiblePageItems.isEmpty()) {
            return new ArrayList<>();
        }
        final List<PageItem> tempList = new ArrayList<>(mVisiblePageItems);
        final List<PageItem> queue = new ArrayList<>();
        for (PageItem pageItem : tempList) {
            // Pixel updates set status 1 and clearCanvas resets it to 0; any status other than 1
            // counts as not filled.
            if (pageItem.getStatus() != 1) {
                queue.add(pageItem);
            }
        }
        return queue;
    }

    public List<PageItem> getVisiblePageItems() {
        // Returns a copy, so callers can iterate while the grid changes.
        return new ArrayList<>(mVisiblePageItems);
    }

    /**
     * 获取pageItems，优先复用之前移除的缓存，否则新建
     */
    public PageItem obtainPageItem(Rect rect) {
        PageItem item = null;
        //优先从最近缓存的地方取
        if (!mMemoryQuickRemovedItems.isEmpty()) {
            //会有区域范围相同的
            item = mMemoryQuickRemovedItems.remove(rect);
            if (item != null) {
                mRetiredPageItems.remove(rect);
            }
        }
        //其次从丢弃缓存的地方取
        if (item == null && !mRetiredPageItems.isEmpty()) {
            item = mRetiredPageItems.remove(rect);
            if (item != null) {
                Log.d(TAG, "obtainPageItem, get from removed cache.");
            }
        }
        if (item == null) {
            item = createPageItem(rect);
        }
        //检查itemBitmap是否为空
        if (item.getBitmap() == null || item.getBitmap().isRecycled()) {
            item.setBitmap(Bitmap.createBitmap((int) (mFragItemWidth + 8), (int) (mFragItemHeight + 8),
                    Bitmap.Config.ARGB_8888));
        }
        return item;
    }

    /**
     * 查找行列号对应当前列表的第一个元素
     *
     * @return 返回查找到的PageItem
     */
    private PageItem findFirstPageItem(int rowNumber, int columnNumber) {
        // Linear search that compares ids with PageItem.generateUniqueKey; it returns null when no
        // tile matches.
        for (PageItem pageItem : mVisiblePageItems) {
            if (pageItem.getId() == PageItem.generateUniqueKey(rowNumber, columnNumber)) {
                return pageItem;
            }
        }
        return null;
    }

    /**
     * 创建pageItem
     *
     * @param rect 矩形位置
     * @return 返回对应矩形的pageItem对象
     */
    private PageItem createPageItem(Rect rect) {
        Bitmap bitmap = Bitmap.createBitmap((int) (mFragItemWidth + 8), (int) (mFragItemHeight + 8),
                Bitmap.Config.ARGB_8888);
        PageItem pageItem = new PageItem(0, rect, bitmap);
        // Indices come from the tile centre divided by the tile size and truncated: a 270x585 tile
        // at 270..540 by 585..1170 has centre (405, 877) and gets indices 1 and 1.
        pageItem.updateIndex((int) (rect.centerX() / mFragItemWidth), (int) (rect.centerY() / mFragItemHeight));
        return pageItem;
    }

    /**
     * 找出不再屏幕内的PageItem并从列表中移除
     *
     * @param transRect 可见区域在分块坐标系中对应的矩形区域
     * @return 返回移除的item数量
     */
    public int removeInvisiblePageItems(Rect transRect) {
        int removedCount = 0;
        // Emptied at the start so the map holds only the tiles removed by this pass.
        mMemoryQuickRemovedItems.clear();
        // Also locks the list's own monitor, on top of the mLock held by calculatePreloadItems.
        synchronized (mVisiblePageItems) {
            final Iterator<PageItem> iterator = mVisiblePageItems.iterator();
            while (iterator.hasNext()) {
                final PageItem pageItem = iterator.next();
                // Uses the unscaled overlap test; a tile that only touches the preload edge does
                // not overlap and is retired.
                if (!isPageItemVisible(pageItem, transRect)) {
                    iterator.remove();
                    // Curve and clipping data are dropped before caching, so a reused tile starts
                    // without them.
                    pageItem.clearCurvesData();
                    pageItem.setIntersectingCurves(null); //移除裁剪数据
                    // The key is the tile's own position Rect object; changing that Rect while the
                    // entry is in either map would make lookups by coordinates miss it.
                    mRetiredPageItems.put(pageItem.getPositionRect(), pageItem);
                    //记录最近移除的item，便于快速复用
                    mMemoryQuickRemovedItems.put(pageItem.getPositionRect(), pageItem);
                    ++removedCount;
                }
            }
        }
        //移除数量少于去掉预加载行列后的分块数时，将快速缓存清空
        if (removedCount < (mColumnCount - mPreloadRowsOrColumns) * (mRowCount - mPreloadRowsOrColumns)) {
            mMemoryQuickRemovedItems.clear();
        }
        return removedCount;
    }

    public boolean isPageItemVisible(PageItem pageItem, Rect visibleRect) {
        // Copies visibleRect because Rect.intersect overwrites the Rect it is called on; edges
        // that only touch do not count as visible.
        return new Rect(visibleRect).intersect(pageItem.getPositionRect());
    }

    private boolean isPageItemVisible(Rect item, Rect visibleRect) {
        // Multiplies the tile by mCanvasScaleRate before a strict overlap test, so at scale 0.5 a
        // tile spanning 1000..1500 is tested as 500..750.
        return item.left * mCanvasScaleRate < visibleRect.right && item.right * mCanvasScaleRate > visibleRect.left && item.top * mCanvasScaleRate < visibleRect.bottom && item.bottom * mCanvasScaleRate > visibleRect.top;
    }

    public void recyclePageItems() {
        // Recycles the bitmaps held by the visible list, the LRU map and the quick map. The
        // isRecycled checks stop a tile held in both maps from being recycled twice, and later
        // obtainPageItem calls allocate new items.
        mLock.lock();
        if (!mVisiblePageItems.isEmpty()) {
            final List<PageItem> tempList = new ArrayList<>(mVisiblePageItems);
            for (PageItem pageItem : tempList) {
                if (pageItem.getBitmap() != null && !pageItem.getBitmap().isRecycled()) {
                    pageItem.getBitmap().recycle();
                }
            }
            mVisiblePageItems.clear();
        }
        if (!mRetiredPageItems.isEmpty()) {
            for (Map.Entry<Rect, PageItem> entry : mRetiredPageItems.entrySet()) {
                final PageItem retiredItem = entry.getValue();
                if (retiredItem.getBitmap() != null && !retiredItem.getBitmap().isRecycled()) {
                    retiredItem.getBitmap().recycle();
                }
            }
            mRetiredPageItems.clear();
        }
        releaseQuickMemoryItems();
        mLock.unlock();
    }

    private void releaseQuickMemoryItems() {
        // These bitmaps are recycled, while LRU eviction only erases them, so these items cannot
        // be drawn into afterwards.
        if (!mMemoryQuickRemovedItems.isEmpty()) {
            for (Map.Entry<Rect, PageItem> entry : mMemoryQuickRemovedItems.entrySet()) {
                final PageItem retiredItem = entry.getValue();
                if (retiredItem.getBitmap() != null && !retiredItem.getBitmap().isRecycled()) {
                    retiredItem.getBitmap().recycle();
                }
            }
            mMemoryQuickRemovedItems.clear();
        }
    }


    public void setRendDirection(int code) {
        mLoadDirection = code;
    }

    /**
     * 需要等待结果时通知监听者画布数据已变化
     */
    private void preDrawPageItems(List<PageItem> preloadItems, boolean waitResult) {
        // Notifies only when waitResult is true and a listener is set; a call with false does
        // nothing.
        if (waitResult && mPenEngine != null && mPenEngine.mCanvasOperator.mCanvasOperateListener != null) {
            mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 12);
        }
    }

    public void onCanvasSizeChanged(float width, float height) {
        Log.d(TAG, "onCanvasSizeChanged, old size: [" + mVisibleWidth + "," + mVisibleHeight + "], new size: [" + width + "," + height + "]");
        // Compares sizes truncated to int, so changes of less than a pixel are ignored.
        if (mVisibleWidth == (int) width && mVisibleHeight == (int) height) {
            return;
        }
        mVisibleWidth = (int) width;
        mVisibleHeight = (int) height;
        mLock.lock();
        // The scale rate is capped at 1, so zooming in never makes the covered area smaller than
        // the view, while zooming out widens it.
        mCanvasScaleRate = Math.min(mPenEngine.mCanvasOperator.getScaleInfo().getScaleRate(), 1f);
        // Outside scaling the origin resets to 0; while scaling it is the negated drawer
        // translation.
        if (mPenEngine.mCanvasOperator.isScale) {
            mVisibleTop = -mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getTranslate().y;
            mVisibleLeft = -mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getTranslate().x;
        } else {
            mVisibleTop = 0f;
            mVisibleLeft = 0f;
        }
        if (mIsItemHeightFixed) {
            mFragItemWidth = ITEM_SIZE;
            mFragItemHeight = ITEM_SIZE;
        } else {
            // A 1080x2340 view gives ceil(270) = 270 and ceil(585) = 585; in fixed mode tiles are
            // 500x500.
            mFragItemWidth = (int) Math.ceil(width * ITEM_SIZE_FACTOR);
            mFragItemHeight = (int) Math.ceil(height * ITEM_SIZE_FACTOR);
        }
        //使用绘制器当前的缩放倍数
        mScaledOffsetLeft = mVisibleLeft / mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getScaleRate();
        mScaledOffsetTop = mVisibleTop / mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getScaleRate();
        updateVisibleCheckerboardRect(mVisibleLeft, mVisibleTop);
        // With 270x585 tiles, scale 1 and a 1080x2340 view this gives ceil(4)+2 = 6 rows and 6
        // columns; with fixed 500 tiles it gives 5+2 = 7 rows and 3+2 = 5 columns.
        updateRowAndColumnsSize(width, height);
        mLock.unlock();
        Log.d(TAG, "onCanvasSizeChanged, row size: " + mRowCount + ", column size: " + mColumnCount);
        if (mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas) {
            // Runs after mLock is released; its recycle step takes the lock itself.
            buildCheckerboard();
            if (mDataFirstLoaded) {
                startRenderingPageItems();
            } else if (mPenEngine.mCanvasOperator.mCanvasOperateListener != null) {
                mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 12);
            }
        } else {
            // With the infinite canvas off, all tiles and cached bitmaps are released.
            recyclePageItems();
        }
    }

    public void onCanvasOffsetChanged(float visibleLeft, float visibleTop, float canvasScaleRate, boolean isScrollEnd) {
        final boolean isInfiniteEnable = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Log.d(TAG, "onCanvasOffsetChanged, left: " + visibleLeft + ", top: " + visibleTop + ", scale: " + canvasScaleRate + ", scrollEnd: " + isScrollEnd + ", isInfiniteEnable: " + isInfiniteEnable);
        // The scale, the scroll-end flag and the scaled offsets are updated on every call, even
        // when the grid is not recalculated.
        mCanvasScaleRate = canvasScaleRate;
        mIsScrollEnd = isScrollEnd;
        //使用绘制器当前的缩放倍数
        mScaledOffsetLeft = visibleLeft / mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getScaleRate();
        mScaledOffsetTop = visibleTop / mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getScaleRate();
        // Recalculates when the offset moved, and once more when scrolling ends, so an emptied
        // grid can be rebuilt.
        if (mVisibleLeft != visibleLeft || mVisibleTop != visibleTop || isScrollEnd) {
            moveOrScaleCanvas(visibleLeft, visibleTop);
        }
    }


    /**
     * @param left    要移动到的位置
     * @param top     要移动到的位置
     */
    private void moveOrScaleCanvas(float left, float top) {
        calculatePreloadItems(left, top);
        // The new offset is stored only after the pass, so the next onCanvasOffsetChanged compares
        // against the last offset that was handled.
        mVisibleTop = top;
        mVisibleLeft = left;
    }

    /**
     * Copies the overlapping part of a pixel buffer laid out as curRect into each tile's bitmap
     * and marks the tile filled, without mLock; only the bottom edge gets the 8-pixel margin. The
     * buffer index is (x - curRect.left) + (y - curRect.top) * curRect.width(), so an overlap that
     * starts 270 right of and 585 below curRect's corner starts at 270 + 585 * width. A failed
     * copy is logged and leaves that tile's status as it was.
     */
    public void updateFragmentsPixels(Rect curRect, int[] pixels) {
        for (PageItem item : mVisiblePageItems) {
            if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                Rect itemRect = new Rect(item.getPositionRect());
                itemRect.bottom += 8;
                if (itemRect.intersect(curRect)) {
                    try {
                        item.getBitmap().setPixels(pixels,
                                itemRect.left - curRect.left + (itemRect.top - curRect.top) * curRect.width(),
                                curRect.width(), itemRect.left - item.getPositionRect().left, itemRect.top - item.getPositionRect().top, itemRect.width(), itemRect.height());
                        item.setStatus(1);
                    } catch (Exception e) {
                        Log.e(TAG, "error in updateFragmentsPixels: " + e);
                    }
                }
            }
        }
    }

    public void rendOnInfiniteCanvas(Canvas canvas, Paint paint) {
        if (mVisiblePageItems.isEmpty()) {
            return;
        }
        // Takes a snapshot before locking, then draws only filled tiles at the corners of their
        // position rects.
        mSnapshotLeftItems.clear();
        mSnapshotLeftItems.addAll(mVisiblePageItems);
        mLock.lock();
        for (PageItem pageItem : mSnapshotLeftItems) {
            if (pageItem != null) {
                final Bitmap bitmap = pageItem.getBitmap();
                if (bitmap != null && !bitmap.isRecycled() && pageItem.getStatus() == 1) {
                    Rect rect = pageItem.getPositionRect();
                    canvas.drawBitmap(bitmap, rect.left, rect.top, paint);
                    // In debug mode the caller's paint is left with blue stroke settings, which
                    // later draws in this loop also use.
                    if (mIsDebugEnable) {
                        paint.setStrokeWidth(4);
                        paint.setColor(Color.BLUE);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(rect, paint);
                    }
                }
            }
        }
        mLock.unlock();
        mSnapshotLeftItems.clear();
    }

    /**
     * 清除画布
     */
    public void clearCanvas() {
        // Erases each visible tile and sets its status to 0, so rendering skips it until new
        // pixels arrive; each tile's intersecting curve list is emptied in place.
        if (mVisiblePageItems.isEmpty()) {
            return;
        }
        mLock.lock();
        mSnapshotLeftItems.clear();
        mSnapshotLeftItems.addAll(mVisiblePageItems);
        for (PageItem pageItem : mSnapshotLeftItems) {
            if (pageItem != null) {
                List<DataCurve> clipData = pageItem.getIntersectingCurves();
                if (clipData != null) {
                    clipData.clear();
                }
                if (pageItem.getBitmap() != null && !pageItem.getBitmap().isRecycled()) {
                    pageItem.getBitmap().eraseColor(Color.TRANSPARENT);
                    pageItem.setStatus(0);
                }
            }
        }
        mLock.unlock();
        mSnapshotLeftItems.clear();
    }

    public void setDebugEnable(boolean isDebug) {
        mIsDebugEnable = isDebug;
    }

    /**
     * Draws each visible tile's outline and its id text at the tile centre with the grey debug
     * paints; does nothing unless debug is enabled.
     */
    public void applyDebugItemsDisplayArea(Canvas canvas) {
        if (!mIsDebugEnable) {
            return;
        }
        mSnapshotLeftItems.clear();
        mSnapshotLeftItems.addAll(new ArrayList<>(mVisiblePageItems));
        //Debug
        int minLeft = 0, minTop = 0, maxRight = 0, maxBottom = 0;
        if (!mSnapshotLeftItems.isEmpty()) {
            PageItem debugItem = mSnapshotLeftItems.get(0);
            if (debugItem != null) {
                minLeft = debugItem.getPositionRect().left;
                minTop = debugItem.getPositionRect().top;
                maxRight = debugItem.getPositionRect().right;
                maxBottom = debugItem.getPositionRect().bottom;
            }
        }
        for (PageItem pageItem : mSnapshotLeftItems) {
            if (pageItem != null) {
                Rect positionRect = pageItem.getPositionRect();
                minLeft = minLeft > positionRect.left ? positionRect.left : minLeft;
                minTop = minTop > positionRect.top ? positionRect.top : minTop;
                maxRight = maxRight < positionRect.right ? positionRect.right : maxRight;
                maxBottom = maxBottom < positionRect.bottom ? positionRect.bottom : maxBottom;
                if (positionRect != null && !positionRect.isEmpty()) {
                    canvas.drawRect(pageItem.getPositionRect(), mDebugPaint);
                    canvas.drawText(pageItem.getIdString(), positionRect.centerX(), positionRect.centerY(), mDebugTextPaint);
                }
            }
        }
        mSnapshotLeftItems.clear();
    }

    /**
     * Performs the same copy as updateFragmentsPixels, but under mLock and with the 8-pixel margin
     * on both the right and bottom edges, so the bitmap's margin columns and rows are filled too.
     * For a 1080-wide rect starting at x 0, an overlap at x 270 starts at buffer index 270 + (row
     * offset) * 1080.
     */
    public void freshPageItemsWithRect(int[] pixels, Rect rect) {
        if (mVisiblePageItems.isEmpty()) {
            return;
        }
        mLock.lock();
        List<PageItem> itemList = new ArrayList<>(mVisiblePageItems);
        for (int i = 0; i < itemList.size(); i++) {
            PageItem pageItem = itemList.get(i);
            if (pageItem != null) {
                Rect itemRect = new Rect(pageItem.getPositionRect());
                itemRect.right += 8;
                itemRect.bottom += 8;
                Rect itemCopyRect = new Rect(itemRect);
                if (itemCopyRect.intersect(rect)) {
                    if (pageItem.getBitmap() != null && !pageItem.getBitmap().isRecycled()) {
                        try {
                            pageItem.getBitmap().setPixels(pixels,
                                    itemCopyRect.left - rect.left + (itemCopyRect.top - rect.top) * rect.width(),
                                    rect.width(), itemCopyRect.left - pageItem.getPositionRect().left, itemCopyRect.top - pageItem.getPositionRect().top, itemCopyRect.width(), itemCopyRect.height());
                            pageItem.setStatus(1);
                        } catch (Exception e) {
                            Log.e(TAG, "error in freshPageItemsWithRect: ", e);
                        }
                    }
                }
            }
        }
        mLock.unlock();
    }

    public Rect getScaledVisibleRect(boolean isInfiniteCanvas) {
        // Returns a copy, so callers cannot change the stored rects.
        return new Rect(isInfiniteCanvas ? mScaledVisibleRect : mAbsoluteVisibleRect);
    }

    public Rect calculateLoadedCheckerboardRect() {
        // 计算当前已加载分块的并集矩形
        return getPageUnionRect(mVisiblePageItems);
    }

    public Rect getPageUnionRect(List<PageItem> rectList) {
        // Works on a copy of the list; an empty list gives an empty Rect at 0,0.
        List<PageItem> tempList = new ArrayList<>(rectList);
        Rect rect = new Rect();
        if (tempList.size() > 0) {
            rect.set(tempList.get(0).getPositionRect());
            for (int i = 1; i < tempList.size(); i++) {
                rect.union(tempList.get(i).getPositionRect());
            }
        }
        return rect;
    }


    /**
     * 更新当前屏幕对应分块坐标系中的矩形大小及预加载区域
     *
     * @param leftPosition 可见区域左侧的位置
     * @param topPosition  可见区域上方的位置
     */

    private void updateVisibleCheckerboardRect(float leftPosition, float topPosition) {
        // Repeats the rect computation at the start of calculatePreloadItems but only records the
        // results; no tiles are retired or added.
        mAbsoluteVisibleRect.set((int) leftPosition,
                (int) topPosition,
                (int) (leftPosition + mVisibleWidth),
                (int) (topPosition + mVisibleHeight));
        //根据当前画布取得正确大小的矩形
        mScaledVisibleRect.set((int) mScaledOffsetLeft, (int) mScaledOffsetTop,
                (int) Math.ceil(mScaledOffsetLeft + mVisibleWidth / mCanvasScaleRate),
                (int) Math.ceil(mScaledOffsetTop + mVisibleHeight / mCanvasScaleRate));
        final Rect transRect = borderExpand(mScaledVisibleRect, mFragItemWidth * (mPreloadRowsOrColumns * 0.5f), mFragItemHeight * (mPreloadRowsOrColumns * 0.5f));
        //计算预加载矩形
        mScaledPreloadRect.set(transRect);
    }

    private void updateRowAndColumnsSize(float width, float height) {
        // Each count covers the view size divided by the scale, rounded up, plus the preload rows
        // or columns.
        int rowCount = (int) Math.ceil(height / mCanvasScaleRate / mFragItemHeight);
        mRowCount = rowCount + mPreloadRowsOrColumns;
        int colCount = (int) Math.ceil(width / mCanvasScaleRate / mFragItemWidth);
        mColumnCount = colCount + mPreloadRowsOrColumns;
    }


    /**
     * 将当前矩形向四周扩张
     */
    private Rect borderExpand(Rect transTemp, float widthBorder, float heightBorder) {
        // The coordinates are already ints, so the result is the rect grown by each border and
        // truncated toward zero; left 0 with a 135.5 border gives -135.
        Rect transRect = new Rect();
        transRect.top = (int) (Math.floor(transTemp.top) - heightBorder);
        transRect.bottom = (int) (Math.ceil(transTemp.bottom) + heightBorder);
        transRect.left = (int) (Math.floor(transTemp.left) - widthBorder);
        transRect.right = (int) (Math.ceil(transTemp.right) + widthBorder);
        return transRect;
    }
}
