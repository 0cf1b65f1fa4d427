/*
 * Keeps a grid of bitmap tiles (PageItem) that covers the visible part of an infinite canvas plus
 * a margin around it, and copies rendered pixels into those tiles for drawing. onCanvasSizeChanged
 * sets the tile size and the row and column counts, then lays out a fresh grid.
 * onCanvasOffsetChanged drives calculatePreloadItems, which drops tiles outside the enlarged
 * visible area and grows the remaining block tile by tile toward it, or reseeds it from a single
 * tile once scrolling ends. Dropped tiles go into two Rect-keyed maps, so a tile whose rect comes
 * back can be reused with its bitmap. freshPageItemsWithRect and updateFragmentsPixels fill tiles
 * and mark them status 1, and rendOnInfiniteCanvas draws only those tiles.
 */
package xc.engine.operate.canvas.draw.infinite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;

import com.miui.creation.logger.EngLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;

public class PageItemsManager {
    private static final String TAG = "PageItemsManager";
    private static final float ITEM_SIZE = 500F; //default size px, used if item height is fixed
    private static final float ITEM_SIZE_FACTOR = 0.25F; //default size factor, item size to screen size.
    private static final int CACHE_SIZE = 16; //max cache size when remove invisible items

    private int mLoadDirection = 1;
    /**
     * Set on each onCanvasOffsetChanged call; calculatePreloadItems reseeds an empty grid only
     * while this is true, so during a scroll an empty grid stays empty.
     */
    private boolean mIsScrollEnd;

    private boolean mIsDebugEnable = false;
    /**
     * Scratch list reused by the render, clear and debug passes: each fills it from
     * mVisiblePageItems, iterates it, then clears it, so those loops do not walk the live list.
     */
    private final List<PageItem> mSnapshotLeftItems = new ArrayList<>(); //preparing to be drawn on canvas

    /**
     * When true, every tile is ITEM_SIZE square; otherwise each tile is a quarter of the view in
     * each dimension (see onCanvasSizeChanged).
     */
    private final boolean mIsItemHeightFixed;
    /**
     * Visible offset divided by the drawer's own scale rate; this becomes the top-left corner of
     * mScaledVisibleRect.
     */
    private float mScaledOffsetLeft;
    private float mScaledOffsetTop;
    /**
     * Last absolute corner seen. onCanvasOffsetChanged compares new offsets against it, and
     * moveOrScaleCanvas updates it only after calculatePreloadItems has run.
     */
    private float mVisibleLeft;
    private float mVisibleTop;
    private int mVisibleWidth;
    private int mVisibleHeight;
    /**
     * View size divided by this value gives the canvas span covered, so 0.5 doubles it.
     * onCanvasSizeChanged caps it at 1, while onCanvasOffsetChanged stores the caller's value as
     * given.
     */
    private float mCanvasScaleRate;

    /**
     * Tile step in px, a whole number in both modes; createPageItem and obtainPageItem size new
     * bitmaps as this value plus 8.
     */
    private float mFragItemWidth;
    private float mFragItemHeight;
    /**
     * Rows and columns needed to span the view at the current scale, plus mPreloadRowsOrColumns;
     * buildCheckerboard lays out exactly this many.
     */
    private int mRowCount;
    private int mColumnCount;
    private boolean mDataFirstLoaded = false;

    /**
     * Tiles currently laid out; each holds its bitmap until it moves to the retired maps or is
     * recycled.
     */
    private final List<PageItem> mVisiblePageItems;
    /**
     * Work list for one calculatePreloadItems pass: first the tiles that expandCheckerboard adds,
     * then the surviving tiles whose pixels are not ready.
     */
    private final List<PageItem> mRedrawPageItems;
    private final PenEngine mPenEngine;
    private final ReentrantLock mLock;

    /**
     * Total extra tiles across each axis, split evenly between the two sides by the 0.5 factors,
     * so 2 gives one tile of margin per side.
     */
    private final int mPreloadRowsOrColumns;

    /**
     * View-sized rect at the raw absolute offset, with no scaling applied.
     */
    private final Rect mAbsoluteVisibleRect;
    //按照比例缩放后的该 Fragment 所对应的原画区域
    private final Rect mScaledVisibleRect;

    /**
     * The scaled visible rect grown by the preload margin; refreshed by calculatePreloadItems and
     * updateVisibleCheckerboardRect.
     */
    private final Rect mScaledPreloadRect;

    /**
     * Access-ordered LRU of dropped tiles, keyed by position rect; android Rect compares by its
     * coordinates, so an equal rect built later finds the entry.
     */
    private final Map<Rect, PageItem> mRetiredPageItems;
    /**
     * Holds only the tiles dropped by the latest removeInvisiblePageItems pass; the same items
     * also sit in mRetiredPageItems. obtainPageItem checks this map first.
     */
    private final Map<Rect, PageItem> mMemoryQuickRemovedItems = new HashMap<>();


    /**
     * Outline paint for applyDebugItemsDisplayArea: a 3 px gray stroke at low alpha.
     */
    private final Paint mDebugPaint;
    private final TextPaint mDebugTextPaint;

    /**
     * Discards every tile and bitmap, then lays out a full mRowCount by mColumnCount grid whose
     * top-left sits half the preload count of steps (one step with 2) above and left of the
     * visible corner. Example: a 1080x2340 view with 270x585 tiles at scale 1 and corner 0,0 gives
     * 6 by 6 tiles, the first at -270,-585 and the last ending at 1350,2925.
     */
    private void buildCheckerboard() {
        // Runs first, so both maps are empty and obtainPageItem below creates fresh tiles rather
        // than reusing old ones.
        recyclePageItems();
        List<PageItem> items = new ArrayList<>();
        // With a single column or row, the tile spans the whole view in that direction instead of
        // one fragment step.
        float stepX = mColumnCount == 1 ? this.mVisibleWidth : this.mFragItemWidth;
        float stepY = mRowCount == 1 ? this.mVisibleHeight : this.mFragItemHeight;
        float top = mVisibleTop - mPreloadRowsOrColumns * 0.5f * stepY;
        float left = mVisibleLeft - mPreloadRowsOrColumns * 0.5f * stepX;
        for (int i = 0; i < mRowCount; i++) {//rows
            for (int j = 0; j < mColumnCount; j++) {
                float sl = j * stepX + left;
                float st = i * stepY + top;
                // Each edge is cast from the same float as the neighbouring tile's opposite edge,
                // so adjacent tiles meet without gaps.
                Rect fragRect = new Rect((int) sl, (int) st, (int) (sl + stepX), (int) (st + stepY));
                PageItem pageItem = obtainPageItem(fragRect);
                pageItem.getPositionRect().set(fragRect);
                // The extra 8 px per axis holds the padding that freshPageItemsWithRect writes
                // past each tile's right and bottom edges.
                if (pageItem.getBitmap() == null || pageItem.getBitmap().isRecycled()) {
                    pageItem.setBitmap(Bitmap.createBitmap((int) (8 + stepX), (int) (8 + stepY), Bitmap.Config.ARGB_8888));
                }
                items.add(pageItem);
            }
        }
        EngLog.fd(TAG, "buildCheckerboard, w: " + mVisibleWidth + ", h: " + mVisibleHeight + ", items: " + items.size());
        mVisiblePageItems.addAll(items);
    }

    /**
     * @param mIsItemHeightFixed whether item size is fixed
     */
    public PageItemsManager(PenEngine engine, boolean mIsItemHeightFixed) {
        // onCanvasSizeChanged and onCanvasOffsetChanged dereference the engine without a null
        // check; only preDrawPageItems tests it for null.
        mPenEngine = engine;
        mLock = new ReentrantLock();
        mVisiblePageItems = new ArrayList<>(64);
        mRedrawPageItems = new ArrayList<>();
        // With access order (third argument true), each get or put moves an entry to the end, so
        // the eldest entry is the least recently used.
        mRetiredPageItems = new LinkedHashMap<Rect, PageItem>(CACHE_SIZE, 0.75f, true) {//LRU cache.
            @Override
            protected boolean removeEldestEntry(Map.Entry<Rect, PageItem> eldest) {
                // Evicts when a 17th entry arrives; the evicted tile's bitmap is erased to
                // transparent, not recycled.
                boolean overLoad = size() > CACHE_SIZE;
                if (overLoad) {
                    PageItem item = eldest.getValue();
                    if (item != null && item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                        item.getBitmap().eraseColor(Color.TRANSPARENT);
                    }
                }
                return overLoad;
            }
        };
        this.mIsItemHeightFixed = mIsItemHeightFixed;
        mCanvasScaleRate = 1.0f;
        mPreloadRowsOrColumns = 2;
        mAbsoluteVisibleRect = new Rect();
        mScaledVisibleRect = new Rect();
        mScaledPreloadRect = new Rect();

        mDebugPaint = new Paint();
        mDebugPaint.setStyle(Paint.Style.STROKE);
        mDebugPaint.setStrokeWidth(3f);
        mDebugPaint.setColor(Color.GRAY);
        mDebugPaint.setAlpha(60);

        mDebugTextPaint = new TextPaint();
        mDebugTextPaint.setColor(Color.GRAY);
        mDebugTextPaint.setTextSize(32);
    }

    /**
     * when data first load completed.
     *
     * @param dataFirstLoaded load status
     */
    public void setDataFirstLoaded(boolean dataFirstLoaded) {
        // Read by onCanvasSizeChanged to choose between startRenderingPageItems and a direct
        // listener notice.
        mDataFirstLoaded = dataFirstLoaded;
    }


    /**
     * render visible checkerboard when first calculate visible checkerboard.
     */
    public void startRenderingPageItems() {
        // Passes true, so preDrawPageItems sends the listener onCanvasDataChanged(null, 12); the
        // call is made while the lock is held.
        long time = System.currentTimeMillis();
        mLock.lock();
        preDrawPageItems(new ArrayList<>(mVisiblePageItems), true);
        mLock.unlock();
        EngLog.fd(TAG, "startRenderingPageItems, load items: " + mVisiblePageItems.size() + ", cost time: " + (System.currentTimeMillis() - time));
    }

    /**
     * find out all boardArea intersect with rect, if board bitmap not ready, will not include in list.
     * will skip boards that are not visible.
     *
     * @param rect: rect
     * @return page item list
     */
    public List<PageItem> getInterestingPageItems(Rect rect) {
        // Only tiles with a live bitmap are tested.
        List<PageItem> items = new ArrayList<>();
        for (PageItem item : mVisiblePageItems) {
            if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                // Copied because Rect.intersect rewrites the rect it is called on, and testing the
                // item's own rect would shrink it; rects that only touch at an edge do not count.
                Rect mInterestRect = new Rect(item.getPositionRect());
                if (mInterestRect.intersect(rect)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Update the visible and preloaded Fragments based on the scroll amount.
     * Rebuild if nothing is loaded and scrolling has ended.
     * Otherwise, expand to the newly visible areas accordingly.
     *
     * @param absoluteLeft absolute left
     * @param absoluteTop: absolute top(top scroll or translate)
     */
    public void calculatePreloadItems(float absoluteLeft, float absoluteTop) {
        long time = System.currentTimeMillis();
        EngLog.fd(TAG, "calculatePreloadItems, origin visible items: " + mVisiblePageItems.size() + ", left: " + absoluteLeft + ", top: " + absoluteTop + ", w: " + mVisibleWidth + ", h: " + mVisibleHeight);

        //按照缩略比例左、右、下、上 扩展X行或者列 要加载的bestRange
        mAbsoluteVisibleRect.set((int) absoluteLeft, (int) absoluteTop, (int) (absoluteLeft + mVisibleWidth), (int) (absoluteTop + mVisibleHeight));

        // Width and height are divided by the canvas scale and rounded up. Example: offsets 0,0, a
        // 1080x2340 view at scale 0.5 gives 0,0,2160,4680, and with 270x585 tiles the preload area
        // below becomes -270,-585,2430,5265.
        mScaledVisibleRect.set((int) mScaledOffsetLeft, (int) mScaledOffsetTop, (int) Math.ceil(mScaledOffsetLeft + mVisibleWidth / mCanvasScaleRate), (int) Math.ceil(mScaledOffsetTop + mVisibleHeight / mCanvasScaleRate));

        Rect expandPreloadArea = borderExpand(mScaledVisibleRect, (float) mFragItemWidth * (mPreloadRowsOrColumns * 0.5F), (float) mFragItemHeight * (mPreloadRowsOrColumns * 0.5F));

        // Held from tile removal to the end of the pass; the render, clear and fresh methods take
        // the same lock.
        mLock.lock();
        //先将预加载区域之外的格子从列表中去掉
        int unusedItemSize = removeInvisiblePageItems(expandPreloadArea);
        if (unusedItemSize > 0) {
            Log.d(TAG, "calculatePreloadItems, remove unused item size: " + unusedItemSize);
        }
        updateRowAndColumnsSize(mVisibleWidth, mVisibleHeight);
        EngLog.fd(TAG, "calculatePreloadItems, update rows: " + mRowCount + ", columns: " + mColumnCount);
        // Bounding box of the tiles that survived; empty when none remain.
        Rect loadedRect = calculateLoadedCheckerboardRect();
        // Cleared at the start of each pass, so it holds only this pass's tiles.
        mRedrawPageItems.clear();
        // With no surviving tiles, the grid is rebuilt only once scrolling has ended; until then
        // the list stays empty and rendOnInfiniteCanvas draws nothing.
        if (loadedRect.isEmpty() || mVisiblePageItems.isEmpty()) {
            if (mIsScrollEnd) {
                Log.i(TAG, "calculatePreloadItems, get empty & rebuild...");
                rebuildCheckerboardWithPreloadArea(expandPreloadArea);
            }
        } else {
            //有公共缓存区，进行扩展绘制
            expandCheckerboard(loadedRect, expandPreloadArea);
        }

        mScaledPreloadRect.set(expandPreloadArea);

        // Read before the new tiles are appended, so it returns only surviving tiles whose pixels
        // have not been copied in (status other than 1).
        List<PageItem> needDrawItems = extractUnpreparedItems();

        // New tiles join the visible list; the unprepared survivors are then appended to the
        // redraw list, which ends up holding both groups.
        mVisiblePageItems.addAll(mRedrawPageItems);
        //非新增的待绘制区域加到redrawList中
        if (!needDrawItems.isEmpty()) {
            mRedrawPageItems.addAll(needDrawItems);
        }
        Log.d(TAG, "calculatePreloadItems, total exist items: " + mVisiblePageItems.size() + ", unprepared items: " + needDrawItems.size());
        // With false, preDrawPageItems returns at once, so this pass sends nothing to the
        // listener.
        preDrawPageItems(new ArrayList<>(mRedrawPageItems), false);
        mLock.unlock();

        EngLog.fd(TAG, "calculatePreloadItems, cost time: " + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * first visible item with sharedRect
     * @param sharedRect current preload area
     */
    private void rebuildCheckerboardWithPreloadArea(Rect sharedRect) {
        // Snaps the preload area's top-left down to the tile grid, creates that one tile, and lets
        // expandCheckerboard grow from it until the area is covered.
        Rect sharedFrag = new Rect();
        //计算出重叠矩形区域的格子位置
        int left = (int) ((int) Math.floor(sharedRect.left / mFragItemWidth) * mFragItemWidth);
        // Example: a top of -100 with 585-high tiles gives floor(-0.17) = -1, so the seed tile
        // starts at -585.
        int top = (int) ((int) Math.floor(sharedRect.top / mFragItemHeight) * mFragItemHeight);
        sharedFrag.set(left, top, (int) (left + mFragItemWidth), (int) (top + mFragItemHeight));
        PageItem item = obtainPageItem(sharedFrag);
        // The seed goes directly into the visible list; only the tiles added around it land in
        // mRedrawPageItems.
        mVisiblePageItems.add(item);
        expandCheckerboard(sharedFrag, sharedRect);
    }

    /**
     * 拓展到最新的可见区域和缓存区域(按照格子大小拓展)
     * @param loadedRect 已经加载的区域
     * @param expandPreloadArea 最新的预加载区域
     */
    private void expandCheckerboard(Rect loadedRect, Rect expandPreloadArea) {
        // Grows sharedNew outward from loadedRect one step per loop, in the order left, top,
        // right, bottom, until it reaches the preload area; every new tile goes into
        // mRedrawPageItems. It only grows, so edges already beyond the area stay where they are.
        int leftExpand = 0;
        int topExpand = 0;
        int bottomExpand = 0;
        int rightExpand = 0;

        Rect sharedNew = new Rect(loadedRect);
        float stepX = mFragItemWidth;
        float stepY = mFragItemHeight;
        EngLog.fd(TAG, "expandCheckerboard, sharedRect: " + loadedRect + ", transRect: " + expandPreloadArea + ", stepX: " + stepX + ", stepY: " + stepY + ", scale: " + mCanvasScaleRate);
        // A zero step would leave the outer while loops with no progress, so they would never end.
        if (stepX == 0 || stepY == 0) {
            throw new IllegalStateException("expandCheckerboard check failed for step is zero.");
        }
        //左
        while (sharedNew.left > expandPreloadArea.left) {
            // Example: loadedRect left -270, preload left -540 and a step of 270 give one column
            // from -540 to -270, made of ceil(loaded height / stepY) tiles.
            int left = (int) (sharedNew.left - stepX);
            int top = loadedRect.top;
            while (top < loadedRect.bottom) {
                Rect fragRect = new Rect(left, top, sharedNew.left, (int) (top + stepY));
                leftExpand++;
                PageItem item = obtainPageItem(fragRect);
                // Sets the rect only when the tile's own rect is empty; a tile taken from a map or
                // from createPageItem keeps the rect it already carries.
                if (item.getPositionRect().isEmpty()) {
                    item.setPositionRect(fragRect);
                }
                mRedrawPageItems.add(item);
                top = fragRect.bottom;
                if (top >= loadedRect.bottom) {
                    break;
                }
            }
            // The edge moves only after the whole column is built, so every tile in the column
            // shares the same right edge.
            sharedNew.left = left;
        }
        //上面
        while (sharedNew.top > expandPreloadArea.top) {
            int top = (int) (sharedNew.top - stepY);
            int left = sharedNew.left;
            // Top rows start at the already widened left edge but stop at loadedRect.right; the
            // top-right corner is left to the right pass.
            while (left < loadedRect.right) {
                Rect fragRect = new Rect(left, top, (int) (left + stepX), sharedNew.top);
                topExpand++;
                PageItem item = obtainPageItem(fragRect);
                if (item.getPositionRect().isEmpty()) {
                    item.setPositionRect(fragRect);
                }
                mRedrawPageItems.add(item);
                left = fragRect.right;
                if (left >= loadedRect.right) {
                    break;
                }
            }
            sharedNew.top = top;
        }
        //右面
        while (sharedNew.right < expandPreloadArea.right) {
            int right = (int) (sharedNew.right + stepX);
            int top = sharedNew.top;
            // Uses sharedNew's top and bottom, which already include the new top rows, so this
            // pass also fills the top-right corner.
            while (top < sharedNew.bottom) {
                Rect fragRect = new Rect(sharedNew.right, top, right, (int) (top + stepY));
                rightExpand++;
                PageItem item = obtainPageItem(fragRect);
                if (item.getPositionRect().isEmpty()) {
                    item.setPositionRect(fragRect);
                }
                mRedrawPageItems.add(item);
                top = fragRect.bottom;
                if (top >= sharedNew.bottom) {
                    break;
                }
            }
            sharedNew.right = right;
        }
        //底部
        while (sharedNew.bottom < expandPreloadArea.bottom) {
            int bottom = (int) (sharedNew.bottom + stepY);
            int left = sharedNew.left;
            // Spans sharedNew's full width, including the left and right growth, so both bottom
            // corners are covered here.
            while (left < sharedNew.right) {
                Rect fragRect = new Rect(left, sharedNew.bottom, (int) (left + stepX), bottom);
                bottomExpand++;
                PageItem item = obtainPageItem(fragRect);
                if (item.getPositionRect().isEmpty()) {
                    item.setPositionRect(fragRect);
                }
                mRedrawPageItems.add(item);
                left = fragRect.right;
                if (left >= sharedNew.right) {
                    break;
                }
            }
            sharedNew.bottom = bottom;
        }
        EngLog.fd(TAG, "expandCheckerboard, expand added item size left: " + leftExpand + ", top: " + topExpand + ", right: " + rightExpand + ", bottom: " + bottomExpand);
    }

    private List<PageItem> extractUnpreparedItems() {
        // Works on a copy of the list; status 1 is set only by freshPageItemsWithRect and
        // updateFragmentsPixels, so any other status means the tile's pixels are still missing.
        if (this.mVisiblePageItems.isEmpty()) {
            return new ArrayList<>();
        }
        List<PageItem> rmList = new ArrayList<>(this.mVisiblePageItems);
        List<PageItem> need = new ArrayList<>();
        for (PageItem item : rmList) {
            if (item.getStatus() != 1) {
                need.add(item);
            }
        }
        return need;
    }

    /**
     * get visible items
     *
     * @return visible items, won't recycle.
     */
    public List<PageItem> getVisiblePageItems() {
        // Returns a copy, so callers can iterate while passes change the list; the items and their
        // bitmaps are shared with the copy.
        return new ArrayList<>(mVisiblePageItems);
    }

    /**
     * give default bitmap with default width and height
     *
     * @param itemRect new item rect
     * @return item
     */
    public PageItem obtainPageItem(Rect itemRect) {
        PageItem cacheItem = null;
        // Looks in the latest removal batch first, then in the LRU, and otherwise creates a new
        // tile. A batch hit is also removed from the LRU, because the same item sits in both maps
        // and must not be handed out twice.
        if (!mMemoryQuickRemovedItems.isEmpty()) {
            cacheItem = mMemoryQuickRemovedItems.remove(itemRect);
            if (cacheItem != null) {
                mRetiredPageItems.remove(itemRect);
            }
        }
        if (cacheItem == null && !mRetiredPageItems.isEmpty()) {
            cacheItem = mRetiredPageItems.remove(itemRect);
            if (cacheItem != null) {
                EngLog.fd(TAG, "obtainPageItem, get from removed cache.");
            }
        }
        if (cacheItem == null) {
            cacheItem = createPageItem(itemRect);
        }

        // A reused tile whose bitmap was recycled gets a new bitmap of tile size plus 8.
        if (cacheItem.getBitmap() == null || cacheItem.getBitmap().isRecycled()) {
            cacheItem.setBitmap(Bitmap.createBitmap((int) (mFragItemWidth + 8), (int) (mFragItemHeight + 8), Bitmap.Config.ARGB_8888));
        }
        return cacheItem;
    }

    /**
     * get item from list with column,row
     */
    private PageItem findFirstPageItem(int column, int row) {
        // Linear scan comparing each tile's id with the key PageItem builds from column and row;
        // returns the first match, or null.
        for (PageItem item : mVisiblePageItems) {
            if (item.getId() == PageItem.generateUniqueKey(column, row)) {
                return item;
            }
        }
        return null;
    }

    /**
     * create item of bitmap with default size
     *
     * @param positionRect rect
     * @return item
     */
    private PageItem createPageItem(Rect positionRect) {
        Bitmap bitmap = Bitmap.createBitmap((int) (mFragItemWidth + 8), (int) (mFragItemHeight + 8), Bitmap.Config.ARGB_8888);
        PageItem item = new PageItem(0, positionRect, bitmap);
        // Column and row come from the rect's centre divided by the tile size, truncated toward
        // zero: a rect from 540 to 810 with 270-wide tiles has centre 675, giving column 2.
        item.updateIndex((int) (positionRect.centerX() / mFragItemWidth), (int) (positionRect.centerY() / mFragItemHeight));
        return item;
    }

    /**
     * 移除不可见的fragment并添加到removedcache字典中
     *
     * @param expandSharedArea 新的加载区域
     * @return 移除的数量
     */
    public int removeInvisiblePageItems(Rect expandSharedArea) {
        // Moves tiles that do not overlap the area into both maps, clearing their curve data but
        // keeping their bitmaps. Example: with 6 columns and 6 rows the prediction is (6-2)*(6-2)
        // = 16; removing only 3 tiles clears the batch map, so reuse falls back to the LRU alone.
        int removeCount = 0;
        // Cleared first, so the batch map only ever holds this call's removals.
        mMemoryQuickRemovedItems.clear();
        // Synchronizes on the list object itself; calculatePreloadItems also holds mLock when it
        // calls this.
        synchronized (mVisiblePageItems) {
            Iterator<PageItem> it = this.mVisiblePageItems.iterator();
            while (it.hasNext()) {
                PageItem next = it.next();
                PageItem retiredPageItem = next;
                if (!isPageItemVisible(retiredPageItem, expandSharedArea)) {
                    it.remove();
                    retiredPageItem.clearCurvesData();
                    retiredPageItem.setIntersectingCurves(null);
                    // Keyed by the tile's own position rect object; obtainPageItem finds it with
                    // any rect that has equal coordinates.
                    mRetiredPageItems.put(retiredPageItem.getPositionRect(), retiredPageItem);
                    mMemoryQuickRemovedItems.put(retiredPageItem.getPositionRect(), retiredPageItem);
                    removeCount++;
                }
            }
        }
        int predictRemoveCount = (mColumnCount - mPreloadRowsOrColumns) * (mRowCount - mPreloadRowsOrColumns);
        if (removeCount < predictRemoveCount) {
            //实际移除个数小于预估个数时, 清空一级缓存.
            mMemoryQuickRemovedItems.clear();
        }
        return removeCount;
    }

    /**
     * Determine whether the item's position intersects the given rect.
     */
    public boolean isPageItemVisible(PageItem item, Rect checkRect) {
        // checkRect is copied because Rect.intersect modifies it; rects that share only an edge
        // give false.
        return new Rect(checkRect).intersect(item.getPositionRect());
    }

    /**
     * Determine whether the scaled fragment rect intersects the given rect,
     * not relying on a specific PageItem.
     */
    private boolean isPageItemVisible(Rect fragmentRect, Rect absoluteVisibleRect) {
        // Only the fragment rect is multiplied by the canvas scale before a strict overlap test:
        // at scale 0.5, a fragment from 400 to 800 is tested as 200 to 400.
        return fragmentRect.left * mCanvasScaleRate < absoluteVisibleRect.right && fragmentRect.right * mCanvasScaleRate > absoluteVisibleRect.left && fragmentRect.top * mCanvasScaleRate < absoluteVisibleRect.bottom && fragmentRect.bottom * mCanvasScaleRate > absoluteVisibleRect.top;
    }

    /**
     * when page item no longer needed. Must recycle.
     */
    public void recyclePageItems() {
        // Recycles every bitmap held by the visible list and both maps, then empties them; the
        // isRecycled check stops an item found in both maps from being recycled twice. Because the
        // lock is reentrant, a thread that already holds it can call this.
        mLock.lock();
        if (!mVisiblePageItems.isEmpty()) {
            List<PageItem> items = new ArrayList<>(mVisiblePageItems);
            for (PageItem item : items) {
                if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                    item.getBitmap().recycle();
                }
            }
            mVisiblePageItems.clear();
        }

        if (!mRetiredPageItems.isEmpty()) {
            Set<Map.Entry<Rect, PageItem>> entries = mRetiredPageItems.entrySet();
            for (Map.Entry<Rect, PageItem> entry : entries) {
                PageItem item = entry.getValue();
                if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                    item.getBitmap().recycle();
                }
            }
            mRetiredPageItems.clear();
        }
        releaseQuickMemoryItems();
        mLock.unlock();
    }

    private void releaseQuickMemoryItems() {
        // Called only from recyclePageItems while mLock is held.
        if (!mMemoryQuickRemovedItems.isEmpty()) {
            Set<Map.Entry<Rect, PageItem>> entries = mMemoryQuickRemovedItems.entrySet();
            for (Map.Entry<Rect, PageItem> entry : entries) {
                PageItem item = entry.getValue();
                if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                    item.getBitmap().recycle();
                }
            }
            mMemoryQuickRemovedItems.clear();
        }
    }

    /**
     * set whether left -> right or right -> left
     *
     * @param rendDirection direction
     */
    public void setRendDirection(int rendDirection) {
        mLoadDirection = rendDirection;
    }

    /**
     * start render visible or update page items
     *
     * @param pageItems      will draw
     * @param currentChanges whether to notify the canvas listener
     */
    private void preDrawPageItems(List<PageItem> pageItems, boolean currentChanges) {
        // Only true reaches the listener, which gets onCanvasDataChanged(null, 12) when both the
        // engine and the listener exist; the item list is never read.
        if (!currentChanges) {

            return;
        }
        if (mPenEngine != null && mPenEngine.mCanvasOperator.mCanvasOperateListener != null) {
            mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 12);
        }
    }

    /**
     * 可视区域大小变化时, 重新计算格子大小和行列数。
     *
     * @param width  视图大小 宽
     * @param height 视图大小 高
     */
    public void onCanvasSizeChanged(float width, float height) {
        EngLog.fd(TAG, "onCanvasSizeChanged, old size: [" + mVisibleWidth + "," + mVisibleHeight + "], new size: [" + width + "," + height + "]");
        // Sizes are truncated to int before the comparison, so a change of less than one pixel is
        // ignored.
        if (mVisibleWidth == (int) width && mVisibleHeight == (int) height) {
            return;
        }
        mVisibleWidth = (int) width;
        mVisibleHeight = (int) height;

        mLock.lock();
        // Capping at 1 means zooming in never makes the computed visible span (view size divided
        // by the rate) smaller than the view itself.
        mCanvasScaleRate = Math.min(mPenEngine.mCanvasOperator.getScaleInfo().getScaleRate(), 1.0f);
        // When scaling is active, the visible corner is the negated drawer translation; otherwise
        // it is the origin.
        if (mPenEngine.mCanvasOperator.isScale) {
            mVisibleTop = -mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getTranslate().y;
            mVisibleLeft = -mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getTranslate().x;
        } else {
            mVisibleTop = 0;
            mVisibleLeft = 0;
        }

        if (mIsItemHeightFixed) {
            mFragItemWidth = ITEM_SIZE;
            mFragItemHeight = ITEM_SIZE;
        } else {
            // Example: a 1080x2340 view gives tiles of 270x585.
            mFragItemWidth = ((int) Math.ceil(width * ITEM_SIZE_FACTOR));
            mFragItemHeight = ((int) Math.ceil(height * ITEM_SIZE_FACTOR));
        }
        // Divided by the drawer's scale rate, which is separate from mCanvasScaleRate.
        mScaledOffsetLeft = mVisibleLeft / mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getScaleRate();
        mScaledOffsetTop = mVisibleTop / mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getScaleRate();
        updateVisibleCheckerboardRect(mVisibleLeft, mVisibleTop);

        updateRowAndColumnsSize(width, height);
        mLock.unlock();
        EngLog.fd(TAG, "onCanvasSizeChanged, row size: " + mRowCount + ", column size: " + mColumnCount);
        // Both branches end with onCanvasDataChanged(null, 12), sent either directly or through
        // startRenderingPageItems once data has loaded; outside infinite mode, all tiles and
        // bitmaps are freed instead.
        if (mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas) {
            buildCheckerboard();
            if (mDataFirstLoaded) {
                startRenderingPageItems();
            } else if (mPenEngine.mCanvasOperator.mCanvasOperateListener != null) {
                mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 12);
            }
        } else {
            recyclePageItems();
        }
    }

    /**
     * 当前可视区域移动或缩放引起左上角的变化时,
     * 仅仅影响新加载区域和可见区域, 以及缩放适配和移动差量等辅助信息
     *
     * @param left       缩放或移动引起的坐标信息
     * @param top        缩放或移动引起的坐标信息
     * @param scaleRate  画布缩放比例, 默认值为1f
     * @param scrollDone 滑动操作后请标记为true, 否则为false
     */
    public void onCanvasOffsetChanged(float left, float top, float scaleRate, boolean scrollDone) {
        boolean isInfiniteEnable = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        EngLog.fd(TAG, "onCanvasOffsetChanged, left: " + left + ", top: " + top + ", scale: " + scaleRate + ", scrollEnd: " + scrollDone + ", isInfiniteEnable: " + isInfiniteEnable);
        // Scale and scroll state are stored first because calculatePreloadItems reads them; a
        // recompute runs when the offset has moved, or when scrolling has ended even if the offset
        // is unchanged.
        mCanvasScaleRate = scaleRate;
        mIsScrollEnd = scrollDone;
        mScaledOffsetLeft = left / mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getScaleRate();
        mScaledOffsetTop = top / mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getScaleRate();
        if (mVisibleLeft != left || mVisibleTop != top || scrollDone) {
            moveOrScaleCanvas(left, top);
        }
    }

    /**
     * @param absoluteLeft 实际的偏移量
     * @param absoluteTop  实际的偏移量
     */
    private void moveOrScaleCanvas(float absoluteLeft, float absoluteTop) {
        // Runs before the corner fields change, so the next onCanvasOffsetChanged call compares
        // against this call's offset.
        calculatePreloadItems(absoluteLeft, absoluteTop);
        mVisibleTop = absoluteTop;
        mVisibleLeft = absoluteLeft;
    }

    /**
     * Copy the pixel data of the given rectangle into the bitmaps of intersecting items.
     *
     * @param rect   the rectangle defining the drawing area to update.
     * @param pixels the pixel data for the specified rectangle.
     */
    public void updateFragmentsPixels(Rect rect, int[] pixels) {
        // Copies from a row-major buffer whose stride is rect.width(). Example: for rect
        // 0,0,1080,2340 and tile 270,585,540,1170, the overlap is 270,585,540,1178, the source
        // index is 270+585*1080 = 632070, and 270x593 pixels are written at 0,0 in the tile. Only
        // the bottom edge is padded by 8 here.
        for (PageItem item : mVisiblePageItems) {
            if (item.getBitmap() == null || item.getBitmap().isRecycled()) {
                continue;
            }
            Rect safeRect = new Rect(item.getPositionRect());
            safeRect.bottom += 8;
            if (safeRect.intersect(rect)) {//relate in image.
                try {
                    item.getBitmap().setPixels(
                            pixels,
                            (safeRect.left - rect.left) + (safeRect.top - rect.top) * rect.width(),
                            rect.width(),
                            safeRect.left - item.getPositionRect().left,
                            safeRect.top - item.getPositionRect().top,
                            safeRect.width(),
                            safeRect.height()
                    );
                    // The tile is marked ready only after a successful copy; if setPixels fails,
                    // the status stays as it was.
                    item.setStatus(1);
                } catch (Exception e) {
                    EngLog.e(TAG, "error in updateFragmentsPixels: " + e);
                }
            }
        }
    }

    /**
     * draw all visible bitmap on canvas if ready
     *
     * @param canvas canvas
     * @param paint  option
     */
    public void rendOnInfiniteCanvas(Canvas canvas, Paint paint) {
        // Draws only tiles that have status 1 and a live bitmap, each at its rect's top-left
        // corner.
        if (mVisiblePageItems.isEmpty()) {
            return;
        }
        mSnapshotLeftItems.clear();
        // The snapshot is taken before the lock is acquired.
        mSnapshotLeftItems.addAll(mVisiblePageItems);
        mLock.lock();
        for (PageItem item : mSnapshotLeftItems) {
            if (item == null) {
                continue;
            }
            Bitmap bitmap = item.getBitmap();
            if (bitmap != null && !bitmap.isRecycled() && item.getStatus() == 1) {
                Rect rect = item.getPositionRect();
                canvas.drawBitmap(bitmap, rect.left, rect.top, paint);
                // Debug outlines reuse the caller's paint and leave it set to a 4 px blue stroke.
                if (mIsDebugEnable) {
                    paint.setStrokeWidth(4f);
                    paint.setColor(Color.BLUE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(rect, paint);
                }
            }
        }
        mLock.unlock();
        mSnapshotLeftItems.clear();
    }

    /**
     * draw all visible item empty. do not recycle.
     */
    public void clearCanvas() {
        // Empties each tile's curve list and erases its bitmap, resetting its status to 0 so
        // rendering skips it until pixels arrive again; the bitmaps stay allocated.
        if (mVisiblePageItems.isEmpty()) {
            return;
        }
        mLock.lock();
        mSnapshotLeftItems.clear();
        mSnapshotLeftItems.addAll(mVisiblePageItems);

        for (PageItem item : mSnapshotLeftItems) {
            if (item != null) {
                List<DataCurve> curves = item.getIntersectingCurves();
                if (curves != null) {
                    curves.clear();
                }

                if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                    item.getBitmap().eraseColor(Color.TRANSPARENT);
                    item.setStatus(0);
                }
            }
        }
        mLock.unlock();
        mSnapshotLeftItems.clear();
    }

    public void setDebugEnable(boolean isEnable) {
        mIsDebugEnable = isEnable;
    }

    public void applyDebugItemsDisplayArea(Canvas canvas) {
        // Draws each non-empty tile's outline and its id text at the tile centre with the debug
        // paints; bounds are tracked only when the first snapshot item is non-null.
        if (!mIsDebugEnable) {
            return;
        }
        mSnapshotLeftItems.clear();
        mSnapshotLeftItems.addAll(new ArrayList<>(mVisiblePageItems));
        int minLeft = 0, minTop = 0, maxRight = 0, maxBottom = 0;
        boolean initial;
        if (mSnapshotLeftItems.isEmpty()) {
            initial = false;
        } else {
            PageItem item = mSnapshotLeftItems.get(0);
            if (item == null) {
                initial = false;
            } else {
                initial = true;
                minLeft = item.getPositionRect().left;
                minTop = item.getPositionRect().top;
                maxRight = item.getPositionRect().right;
                maxBottom = item.getPositionRect().bottom;
            }
        }
        for (PageItem item : mSnapshotLeftItems) {
            if (item == null) {
                continue;
            }
            Rect rect = item.getPositionRect();
            if (initial) {
                if (minLeft > rect.left) {
                    minLeft = rect.left;
                }
                if (minTop > rect.top) {
                    minTop = rect.top;
                }
                if (maxRight < rect.right) {
                    maxRight = rect.right;
                }
                if (maxBottom < rect.bottom) {
                    maxBottom = rect.bottom;
                }
            }
            if (rect != null && !rect.isEmpty()) {
                canvas.drawRect(item.getPositionRect(), mDebugPaint);
                canvas.drawText(item.getIdString(), rect.centerX(), rect.centerY(), mDebugTextPaint);
            }
        }
        mSnapshotLeftItems.clear();
    }

    /**
     * transfer all visible items pixels to bitmaps
     *
     * @param pixels    pixels
     * @param dirtyRect dirty rect
     */
    public void freshPageItemsWithRect(int[] pixels, Rect dirtyRect) {
        // Each tile's rect grows 8 px to the right and bottom to match its padded bitmap, and
        // tiles with a recycled bitmap are skipped; the offset math matches updateFragmentsPixels,
        // with dirtyRect as the source.
        if (mVisiblePageItems.isEmpty()) {
            return;
        }
        mLock.lock();
        List<PageItem> items = new ArrayList<>(mVisiblePageItems);
        for (int i = 0; i < items.size(); i++) {
            PageItem item = items.get(i);
            if (item != null) {
                Rect safeDrawRect = new Rect(item.getPositionRect());
                //把区域扩大8
                safeDrawRect.right += 8;
                safeDrawRect.bottom += 8;

                Rect safeItemRect = new Rect(safeDrawRect);
                if (safeItemRect.intersect(dirtyRect)) {//relate in image.
                    if (item.getBitmap() == null || item.getBitmap().isRecycled()) {
                        continue;
                    }
                    try {
                        item.getBitmap().setPixels(pixels,
                                (safeItemRect.left - dirtyRect.left) + (safeItemRect.top - dirtyRect.top) * dirtyRect.width(),
                                dirtyRect.width(),
                                safeItemRect.left - item.getPositionRect().left,
                                safeItemRect.top - item.getPositionRect().top,
                                safeItemRect.width(),
                                safeItemRect.height());
                        item.setStatus(1);
                    } catch (Exception e) {
                        EngLog.e(TAG, "error in freshPageItemsWithRect: ", e);
                    }
                }
            }
        }
        mLock.unlock();
    }

    /**
     * Get visible area
     *
     * @param useScaled whether scaled
     * @return area
     */
    public Rect getScaledVisibleRect(boolean useScaled) {
        // Returns a copy: true gives the scaled rect, false the absolute one.
        Rect result = new Rect();
        result.set(useScaled ? mScaledVisibleRect : mAbsoluteVisibleRect);
        return result;
    }

    /**
     * Calculate the loaded checkerboard area.
     *
     * @return area
     */
    public Rect calculateLoadedCheckerboardRect() {
        return getPageUnionRect(mVisiblePageItems);
    }

    /**
     * Gets the union area of drawn areas.
     *
     * @param pageItems page items
     * @return rect
     */
    public Rect getPageUnionRect(List<PageItem> pageItems) {
        // An empty list gives an empty rect at 0,0; otherwise the result is the bounding box of
        // all position rects, which includes any gaps between tiles.
        List<PageItem> tempList = new ArrayList<>(pageItems);
        Rect loadedRect = new Rect();
        if (tempList.size() > 0) {
            loadedRect.set(tempList.get(0).getPositionRect());
            for (int i = 1; i < tempList.size(); i++) {
                loadedRect.union(tempList.get(i).getPositionRect());
            }
        }
        return loadedRect;
    }

    /**
     * 根据可视区域的调整，更新相关数据
     *
     * @param leftValue 最新的 left
     * @param topValue  最新的 top
     */
    private void updateVisibleCheckerboardRect(float leftValue, float topValue) {
        // Uses the same rect math as calculatePreloadItems but adds and removes no tiles.
        mAbsoluteVisibleRect.set((int) leftValue, (int) topValue, (int) (leftValue + mVisibleWidth), (int) (topValue + mVisibleHeight));
        mScaledVisibleRect.set((int) mScaledOffsetLeft, (int) mScaledOffsetTop, (int) Math.ceil(mScaledOffsetLeft + mVisibleWidth / mCanvasScaleRate), (int) Math.ceil(mScaledOffsetTop + mVisibleHeight / mCanvasScaleRate));
        Rect expandPreloadArea = borderExpand(mScaledVisibleRect, (float) mFragItemWidth * (mPreloadRowsOrColumns * 0.5F), (float) mFragItemHeight * (mPreloadRowsOrColumns * 0.5F));
        mScaledPreloadRect.set(expandPreloadArea);
    }

    /**
     * 根据可视区域大小,算出需要展示的格子个数
     *
     * @param width  可视区域宽
     * @param height 可视区域高
     */
    private void updateRowAndColumnsSize(float width, float height) {
        // Example: height 2400, scale 1 and 585-high tiles give ceil(4.1) + 2 = 7 rows.
        mRowCount = (int) Math.ceil(height / mCanvasScaleRate / (float) mFragItemHeight) + mPreloadRowsOrColumns;
        mColumnCount = (int) Math.ceil(width / mCanvasScaleRate / (float) mFragItemWidth) + mPreloadRowsOrColumns;
    }

    /**
     * expand rect from bound.
     *
     * @param srcRect     origin region
     * @param widthRange  expand extends
     * @param heightRange expand extends
     * @return expand region
     */
    private Rect borderExpand(Rect srcRect, float widthRange, float heightRange) {
        // Grows each side by the given range; floor and ceil act on int values and change nothing,
        // and the casts truncate toward zero. Example: 0,0,1080,2340 grown by 270 and 585 gives
        // -270,-585,1350,2925.
        Rect expandRect = new Rect();
        expandRect.top = (int) (Math.floor(srcRect.top) - heightRange);
        expandRect.bottom = (int) (Math.ceil(srcRect.bottom) + heightRange);
        expandRect.left = (int) (Math.floor(srcRect.left) - widthRange);
        expandRect.right = (int) (Math.ceil(srcRect.right) + widthRange);
        return expandRect;
    }
}
