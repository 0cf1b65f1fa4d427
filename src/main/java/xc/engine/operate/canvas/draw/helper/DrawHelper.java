/*
 * Manages the horizontal strip bitmaps that cache canvas content, and the matrices that map stored
 * content to the screen. onCanvasVisibleSizeChanged must come first: it records the visible size,
 * fixes the strip height at 300 and sets the flag that lets setScaleVisibleTop act. obtainBitmap
 * takes a strip from the pool, or allocates one 8 pixels taller than its area, and grows
 * mScreenContentRect. removeView shrinks that range, erases the bitmap under the shared lock,
 * clears points of curves lying wholly in the dropped area and returns the strip to the pool.
 * Scale and offset changes are forwarded to PageItemsManager.
 */
package xc.engine.operate.canvas.draw.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.canvas.draw.infinite.PageItemsManager;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.utils.ScaleDataUtil;

public class DrawHelper
{
    private static final String TAG = "DrawHelper";
    
    public Paint mBitmapPaint;
    
    /**
     * Built only by updateCanvasMatrix: base scale, then base translate, then offset translate,
     * then offset scale about the offset's center.
     */
    public Matrix mCanvasMatrix = new Matrix();
    
    // 当前的 ScaleInfo 的矩阵
    public Matrix mScaleMatrix = new Matrix();
    
    public final PenEngine mPenEngine;
    
    private final Rect mVisibleRect = new Rect();
    
    // 已经加载的位图的范围
    public Rect mScreenContentRect = new Rect();
    
    // 已移除的 BitmapIndex 的缓存池
    private RemoveBitmapPool mRemovedBitmapPool = new RemoveBitmapPool();
    
    /**
     * Stays false until the first onCanvasVisibleSizeChanged call; until then setScaleVisibleTop
     * returns without doing anything.
     */
    private boolean isCanvasVisibleSizeChanged;
    
    // 移除区域，完全位于其中的曲线的点会被清除
    public RectF mRemoveRectF = new RectF();
    
    public PageItemsManager mPageItemsManager;
    
    private float mVisibleHeight;
    
    /**
     * Outside infinite-canvas mode this is widened to at least the operator's fixed width.
     */
    private float mVisibleWidth;
    
    /**
     * Height of one strip in content pixels; zero until onCanvasVisibleSizeChanged sets it to 300.
     */
    private float mBitmapAreaHeight;
    
    // 当前的 ScaleInfo
    public ScaleInfo mCurScaleInfo = new ScaleInfo();
    
    // 视图顶部在缩放后的状态
    private float mVisibleTop;
    
    // 可视区域的缩放值
    private volatile float mVisibleScale = 1.0f;
    
    // 当前缩放值是否小于目标缩放值的 1.3 倍
    public boolean isScaleInfoUpdated;
    
    /**
     * Lock passed in by the caller; removeView holds it while a strip's bitmap is erased and its
     * rect emptied.
     */
    public ReentrantLock mLock;
    
    // 可视区域所需的位图区域数
    private int mVisibleBitmapAreasCount;
    
    public int mLoadDirection = 1;
    
    public DrawHelper(PenEngine penEngine, ReentrantLock lock)
    {
        mPenEngine = penEngine;
        mLock = lock;
        mBitmapPaint = new Paint();
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setDither(true);
        // SRC mode makes a drawn strip replace the destination pixels instead of blending with
        // them.
        mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mVisibleHeight = mPenEngine.getCanvasOperator().getVisibleHeight();
        mVisibleWidth = mPenEngine.getCanvasOperator().getVisibleWidth();
        mVisibleBitmapAreasCount = (int) Math.ceil(mVisibleHeight / mBitmapAreaHeight);
        mPageItemsManager = new PageItemsManager(mPenEngine, true);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // bitmap processing
    ///////////////////////////////////////////////////////////////////////////
    
    public final void removeView(BitmapIndex bitmapIndex)
    {
        // 将该区域移出已加载范围
        if (bitmapIndex.mRect.top == mScreenContentRect.top)
        {
            // The top strip is dropped, so the loaded range now starts at its bottom. For example,
            // strip id 2 covers 600 to 900; the range top becomes 900, and the remove area spans 0
            // to 900.
            mScreenContentRect.top = bitmapIndex.mRect.bottom;
            mRemoveRectF.set(0, 0, mVisibleWidth, bitmapIndex.mRect.bottom);
        }
        else if (bitmapIndex.mRect.bottom + 8 == mScreenContentRect.bottom)
        {
            // The loaded range keeps the 8-pixel margin below the new bottom-most strip.
            mScreenContentRect.bottom = bitmapIndex.mRect.top + 8;
            // The bottom strip is dropped, so the remove area runs from its top down to 10,000,000
            // to take in everything below. If neither branch matches, mRemoveRectF keeps its
            // previous value.
            mRemoveRectF.set(0, bitmapIndex.mRect.top, mVisibleWidth, 10_000_000);
        }
        
        // The bitmap is erased and the rect emptied while the shared lock is held; the range
        // update above needed the rect's old edges, so it must come first.
        mLock.lock();
        bitmapIndex.isLoaded = false;
        final Bitmap bitmap = bitmapIndex.bitmap;
        if (bitmap != null && !bitmap.isRecycled())
        {
            // The bitmap is erased to transparent rather than recycled, so obtainBitmap can reuse
            // it from the pool.
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        
        bitmapIndex.mRect.setEmpty();
        mLock.unlock();
        
        // 清除完全位于移除区域内的曲线的点
        List<DataCurve> intersectingCurves = bitmapIndex.intersectingCurves;
        if (intersectingCurves != null && intersectingCurves.size() > 0)
        {
            for (final DataCurve dataCurve : bitmapIndex.intersectingCurves)
            {
                // Curves without origin points have nothing to clear.
                if (dataCurve.size(dataCurve.mOriginPoints) == 0)
                {
                    continue;
                }
                // Only a curve whose whole draw rect lies in the remove area loses its points; a
                // curve that is partly outside it is kept, and clearing happens under the curve's
                // own lock.
                if (mRemoveRectF.contains(dataCurve.getDrawRect()))
                {
                    synchronized (dataCurve.mLockObj)
                    {
                        dataCurve.clearPoints(dataCurve.mOriginPoints);
                    }
                }
            }
        }
        
        // Every strip shares pool key 0, matching obtainBitmap.
        final int sortId = 0;
        RemoveBitmapPool.RemovedCache mRemovedCache = mRemovedBitmapPool.removedCaches.get(sortId);
        if (mRemovedCache == null)
        {
            mRemovedCache = new RemoveBitmapPool.RemovedCache();
            mRemovedBitmapPool.removedCaches.put(sortId, mRemovedCache);
        }
        
        final ArrayList<BitmapIndex> removedList = mRemovedCache.cachedBitmapIndexList;
        // Once the pool holds maxSize (6) entries, the strip is not pooled.
        if (mRemovedBitmapPool.removedCaches.get(sortId).maxSize <= removedList.size())
        {
            return;
        }
        
        // Pooling the same index twice throws, so each strip may be removed only once before it is
        // obtained again.
        if (removedList.contains(bitmapIndex))
        {
            throw new IllegalStateException("The removed index already exists!");
        }
        
        // 重置状态后放入缓存
        bitmapIndex.isLoaded = false;
        bitmapIndex.intersectingCurves = null;
        removedList.add(bitmapIndex);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // matrix updating
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * 更新画布当前矩阵
     *
     * @param baseScaleInfo base scaleInfo.
     * @param scaleInfo     offset scaleInfo.
     * @param matrixChange  true if the scale info has changed,otherwise false.
     */
    public void updateCanvasMatrix(ScaleInfo baseScaleInfo, ScaleInfo scaleInfo, boolean matrixChange)
    {
        // When nothing changed, the previous matrix stays in place.
        if (!matrixChange)
        {
            return;
        }
        
        // Example: base scale 2 and translate (10, 0), offset translate (5, 0) and scale 1.5 about
        // (0, 0); x = 1 maps to 2, then 12, then 17, then 25.5.
        mCanvasMatrix.setScale(baseScaleInfo.getScaleRate(), baseScaleInfo.getScaleRate(), 0f, 0f);
        mCanvasMatrix.postTranslate(baseScaleInfo
            .getTranslate().x, baseScaleInfo.getTranslate().y);
        mCanvasMatrix.postTranslate(scaleInfo.getTranslate().x, scaleInfo.getTranslate().y);
        mCanvasMatrix.postScale(scaleInfo.getScaleRate(), scaleInfo.getScaleRate(), scaleInfo.getScaleCenter().x, scaleInfo.getScaleCenter().y);
    }
    
    public void updateScaleMatrix(ScaleInfo newInfo, ScaleInfo offsetInfo)
    {
        // Computed before the matrix work and from mCurScaleInfo, which this method reads but
        // never updates.
        isScaleInfoUpdated = mCurScaleInfo.getScaleRate() < newInfo.getScaleRate() * offsetInfo.getScaleRate() * 1.3f;
        mScaleMatrix.reset();
        if (ScaleDataUtil.isScaleChange(newInfo, mCurScaleInfo))
        {
            // On a scale change, content is first mapped back out of mCurScaleInfo and then into
            // newInfo. Example: current scale 2 and translate (10, 0), new scale 4 and translate
            // 0; x = 30 maps to 20, then 10, then 40.
            mScaleMatrix.setTranslate(-mCurScaleInfo.getTranslate().x, -mCurScaleInfo.getTranslate().y);
            mScaleMatrix.postScale(1 / mCurScaleInfo.getScaleRate(), 1 / mCurScaleInfo.getScaleRate(), 0, 0);
            mScaleMatrix.postScale(newInfo.getScaleRate(), newInfo.getScaleRate(), 0, 0);
            mScaleMatrix.postTranslate(newInfo.getTranslate().x, newInfo.getTranslate().y);
        }
        // The offset translate and scale are applied in every case, even when the base scale did
        // not change.
        mScaleMatrix.postTranslate(offsetInfo.getTranslate().x, offsetInfo.getTranslate().y);
        mScaleMatrix.postScale(offsetInfo.getScaleRate(), offsetInfo.getScaleRate(), offsetInfo
            
            .getScaleCenter().x, offsetInfo.getScaleCenter().y);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // setting
    ///////////////////////////////////////////////////////////////////////////
    
    public void onCanvasVisibleSizeChanged(final float visibleWidth, final float visibleHeight, final boolean sizeChanged)
    {
        Log.i(TAG, "onCanvasVisibleSizeChanged, w: " + visibleWidth + ", h: " + visibleHeight + ", changed: " + sizeChanged);
        
        // Lets setScaleVisibleTop start acting.
        isCanvasVisibleSizeChanged = true;
        mVisibleHeight = visibleHeight;
        mVisibleWidth = visibleWidth;
        
        if (!mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas)
        {
            mVisibleWidth = Math.max(mPenEngine.mCanvasOperator.getVisibleFixedWidth(), visibleWidth);
        }
        
        // Fixed strip height; obtainBitmap allocates bitmaps of 300 + 8 pixels.
        mBitmapAreaHeight = 300;
        
        if (sizeChanged)
        {
            // The visible scale is capped at 1, so zooming in never lowers it below the full-size
            // value.
            mVisibleScale = Math.min(mPenEngine.mCanvasOperator.getScaleInfo().getScaleRate(), 1.0f);
            // The cast truncates the scaled top to whole pixels; without scaling, the top is 0.
            mVisibleTop = (int) (mPenEngine.mCanvasOperator.isScale ? mPenEngine.mDrawerWrapper.getScaleVisibleTop() : 0);
        }
        
        final double ceil = Math.ceil(visibleHeight / mVisibleScale / mBitmapAreaHeight);
        
        // Single-page mode always uses 2 strips; every other mode sets 0.
        if (mPenEngine.mSinglePage)
        {
            // 单页模式， 大一点
            mVisibleBitmapAreasCount = (int) (2);
        }
        else
        {
            mVisibleBitmapAreasCount = 0;
        }
        
        mPageItemsManager.onCanvasSizeChanged(visibleWidth, visibleHeight);
        
        // Only a real size change outside infinite-canvas mode notifies the listener.
        if (sizeChanged && !mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas && mPenEngine.mCanvasOperator.mCanvasOperateListener != null)
        {
            mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 12);
        }
    }
    
    /**
     * @return bitmapIndex 未分配时返回 null
     */
    private BitmapIndex obtainBitmap(final int id)
    {
        // A pooled index keeps the bitmap it was created with; only its rect uses the current
        // content width.
        float contentWidth = Math.max(mVisibleWidth, mPenEngine.mCanvasOperator.getVisibleFixedWidth());
        
        final int sortId = 0;
        // Pooled strips are taken last-in, first-out from key 0.
        RemoveBitmapPool.RemovedCache mRemovedCache = mRemovedBitmapPool.removedCaches.get(sortId);
        
        BitmapIndex bitmapIndex = null;
        if (mRemovedCache != null && !mRemovedCache.cachedBitmapIndexList.isEmpty())
        {
            final ArrayList<BitmapIndex> removedList = mRemovedCache.cachedBitmapIndexList;
            final int lastIndex = removedList.size() - 1;
            if (lastIndex >= 0)
            {
                try
                {
                    // Any IndexOutOfBoundsException is logged, and the code falls through to
                    // allocate a new index.
                    bitmapIndex = removedList.remove(lastIndex);
                }
                catch (IndexOutOfBoundsException e)
                {
                    Log.e(TAG, "obtainBitmap: " + e.getMessage());
                }
            }
        }
        
        if (bitmapIndex == null)
        {
            bitmapIndex = new BitmapIndex();
            // 创建单个位图
            if (mVisibleWidth > 0)
            {
                bitmapIndex.bitmap = Bitmap.createBitmap((int) contentWidth, (int) mBitmapAreaHeight + 8, Bitmap.Config.ARGB_8888);
            }
            else
            {
                return null;
            }
        }
        
        bitmapIndex.id = id;
        // 更新该索引所代表的区域
        final float y = id * mBitmapAreaHeight;
        Rect rect = bitmapIndex.mRect;
        rect.set(0, (int) y, (int) Math.ceil(contentWidth + 0), (int) Math.ceil(y + mBitmapAreaHeight));
        
        bitmapIndex.isLoaded = false;
        // The loaded range grows to include the 8-pixel margin below (1208 in the example).
        // removeView relies on this when it checks bottom + 8.
        mScreenContentRect.union(rect.left, rect.top, rect.right, rect.bottom + 8);
        return bitmapIndex;
    }
    
    /**
     * @param scale  新的缩放值，-1 表示重置为 1
     * @param shrink 为 true 时允许放大缩放值
     */
    public void setScaleVisibleTop(final float scale, float visibleTop, boolean shrink)
    {
        // Ignored until the visible size is known and non-zero.
        if (!isCanvasVisibleSizeChanged || mVisibleWidth == 0 || mVisibleHeight == 0)
        {
            return;
        }
        
        // A scale of -1 resets to 1. A larger scale is accepted only when shrink is true, and it
        // is capped at 1. A smaller scale below 1 is always accepted. Example: at 0.5, a scale of
        // 0.8 applies only with shrink, and 0.3 always applies.
        if (scale > mVisibleScale && shrink || scale == -1f)
        {
            this.mVisibleScale = scale != -1f ? Math.min(scale, 1.0f) : 1.0f;
        }
        else if (scale < mVisibleScale && scale < 1.0f)
        {
            this.mVisibleScale = scale;
        }
        
        if (mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas)
        {
            // The drawer scale info's translate x and y are negated and passed on as the top and
            // bottom heights.
            final float topHeight = -mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getTranslate().x;
            final float bottomHeight = -mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getTranslate().y;
            mPageItemsManager.onCanvasOffsetChanged(topHeight, bottomHeight, mVisibleScale, shrink);
        }
    }
    
}
