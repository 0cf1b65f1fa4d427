/*
 * Tracks the visible canvas geometry for the preview drawer and recycles bitmap tiles that leave
 * the screen. onCanvasVisibleSizeChanged records the visible size and scale and passes the size to
 * the PrePageItemsManager. setScaleVisibleTop then adjusts the visible scale while zooming and, on
 * an infinite canvas, passes the current offset to that manager. removeView trims
 * mScreenContentRect at the edge where a tile sat, erases the tile's bitmap under the shared lock,
 * frees points of curves inside the removed strip, and parks the tile in a bounded cache.
 */
package com.miui.libhandwritingpreview.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.miui.libhandwritingpreview.engine.PenPreEngine;
import com.miui.libhandwritingpreview.manager.PrePageItemsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.canvas.ICanvasOperateListener;
import xc.engine.operate.canvas.draw.helper.BitmapIndex;
import xc.engine.operate.canvas.draw.helper.RemoveBitmapPool;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public class PreDrawHelper {
    private static final String TAG = PreDrawHelper.class.getSimpleName();

    public Paint mBitmapPaint;
    public PrePageItemsManager mPageItemsManager;
    public boolean isScaleInfoUpdated;
    /**
     * Lock supplied by the caller; removeView holds it only while resetting a tile's loaded flag,
     * bitmap and rect.
     */
    public ReentrantLock mLock;
    private int mVisibleBitmapAreasCount;
    private volatile float mVisibleScale;
    private float mVisibleHeight;
    private float mVisibleWidth;
    private float mBitmapAreaHeight;
    private float mVisibleTop;
    private RemoveBitmapPool mRemovedBitmapPool = new RemoveBitmapPool();
    public Matrix mCanvasMatrix = new Matrix();
    public Matrix mScaleMatrix = new Matrix();
    private final Rect mVisibleRect = new Rect();
    public Rect mScreenContentRect = new Rect();
    public RectF mRemoveRectF = new RectF();
    public ScaleInfo mCurScaleInfo = new ScaleInfo();
    public int mLoadDirection = 1;
    private boolean isCanvasVisibleSizeChanged;
    public final PenPreEngine mPenEngine;

    public PreDrawHelper(PenPreEngine penEngine, ReentrantLock reentrantLock) {
        this.mVisibleScale = 1.0F;
        this.mPenEngine = penEngine;
        this.mLock = reentrantLock;
        this.mBitmapPaint = new Paint();
        this.mBitmapPaint.setFilterBitmap(true);
        this.mBitmapPaint.setDither(true);
        // SRC mode makes drawn bitmaps replace the destination pixels, alpha included, instead of
        // blending with them.
        this.mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        this.mVisibleHeight = this.mPenEngine.getCanvasOperator().getVisibleHeight();
        this.mVisibleWidth = this.mPenEngine.getCanvasOperator().getVisibleWidth();
        this.mVisibleBitmapAreasCount = (int)Math.ceil((double)(this.mVisibleHeight / this.mBitmapAreaHeight));
        this.mPageItemsManager = new PrePageItemsManager(penEngine, true);
    }

    public final void removeView(BitmapIndex index) {
        // A tile on the top edge moves the content top to the tile's bottom, and the removal area
        // runs from 0 down to that bottom. For example, a tile spanning 0 to 300 gives content top
        // 300 and a removal rect of (0, 0, width, 300). A tile on the bottom edge makes the
        // removal area run from its top to 1.0E7, and a tile on neither edge changes neither rect.
        if (index.mRect.top == this.mScreenContentRect.top) {
            this.mScreenContentRect.top = index.mRect.bottom;
            this.mRemoveRectF.set(0.0F, 0.0F, this.mVisibleWidth, (float)index.mRect.bottom);
        } else if (index.mRect.bottom == this.mScreenContentRect.bottom) {
            this.mScreenContentRect.bottom = index.mRect.top;
            this.mRemoveRectF.set(0.0F, (float)index.mRect.top, this.mVisibleWidth, 1.0E7F);
        }

        this.mLock.lock();
        index.isLoaded = false;
        Bitmap bitmap = index.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            // Erasing to 0 leaves the bitmap fully transparent for reuse.
            bitmap.eraseColor(0);
        }

        index.mRect.setEmpty();
        this.mLock.unlock();
        List<DataCurve> list = index.intersectingCurves;
        if (list != null && list.size() > 0) {
            // free the points of curves lying wholly inside the removed area
            for (DataCurve dataCurve : index.intersectingCurves) {
                // Curves with no origin points are skipped, and each clear happens under that
                // curve's own mLockObj.
                if (dataCurve.size(dataCurve.mOriginPoints) != 0 && this.mRemoveRectF.contains(dataCurve.getDrawRect())) {
                    synchronized (dataCurve.mLockObj) {
                        dataCurve.clearPoints(dataCurve.mOriginPoints);
                    }
                }
            }
        }

        // Cache slot 0 is created on first use.
        RemoveBitmapPool.RemovedCache cache = this.mRemovedBitmapPool.removedCaches.get(0);
        if (cache == null) {
            cache = new RemoveBitmapPool.RemovedCache();
            this.mRemovedBitmapPool.removedCaches.put(0, cache);
        }

        ArrayList<BitmapIndex> cachedBitmapIndexList = cache.cachedBitmapIndexList;
        // When the cache is full the tile is dropped rather than kept.
        if (this.mRemovedBitmapPool.removedCaches.get(0).maxSize <= cachedBitmapIndexList.size()) {
            return;
        }

        // Adding the same tile twice is treated as a state error.
        if (cachedBitmapIndexList.contains(index)) {
            throw new IllegalStateException("The removed index already exists!");
        }

        index.isLoaded = false;
        index.intersectingCurves = null;
        cachedBitmapIndexList.add(index);
    }

    public void onCanvasVisibleSizeChanged(float canvasWidth, float canvasHeight, boolean isEngine) {
        Log.i(TAG, "onCanvasVisibleSizeChanged, w: " + canvasWidth + ", h: " + canvasHeight + ", changed: " + isEngine);
        // This flag enables setScaleVisibleTop, which ignores calls until it is set.
        isCanvasVisibleSizeChanged = true;
        mVisibleHeight = canvasHeight;
        mVisibleWidth = canvasWidth;
        if (!mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas) {
            // Unless an infinite canvas is being applied, the width is at least the operator's
            // fixed visible width.
            mVisibleWidth = Math.max(mPenEngine.mCanvasOperator.getVisibleFixedWidth(), canvasWidth);
        }
        mBitmapAreaHeight = 300;
        if (isEngine) {
            // The scale is capped at 1: a rate of 0.5 gives 0.5 and a rate of 2 gives 1.
            mVisibleScale = Math.min(mPenEngine.mCanvasOperator.getScaleInfo().getScaleRate(), 1.0f);
            mVisibleTop = (int) (mPenEngine.mCanvasOperator.isScale ? mPenEngine.mDrawerWrapper.getScaleVisibleTop() : 0);
        }
        Math.ceil((double) (canvasHeight / mVisibleScale / (float) mBitmapAreaHeight));
        if (mPenEngine.mSinglePage) {
            mVisibleBitmapAreasCount = 2;
        } else {
            mVisibleBitmapAreasCount = 0;
        }
        mPageItemsManager.onCanvasSizeChanged(canvasWidth, canvasHeight);
        if (isEngine && !mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas) {
            ICanvasOperateListener canvasOperateListener = mPenEngine.mCanvasOperator.mCanvasOperateListener;
            if (canvasOperateListener != null) {
                // The listener hears of the change only for engine calls outside infinite-canvas
                // mode.
                canvasOperateListener.onCanvasDataChanged(null, 12);
            }
        }
    }

    public void setScaleVisibleTop(float currentScale, float visibleTop, boolean isZooming) {
        if (isCanvasVisibleSizeChanged && mVisibleWidth != 0 && mVisibleHeight != 0) {
            // A value of -1 resets the scale to 1. A larger scale is taken only while zooming and
            // is capped at 1, and a smaller scale below 1 is taken at once. From 0.8, zooming to
            // 1.5 gives 1, while 0.5 gives 0.5 even when not zooming.
            if (currentScale > mVisibleScale && isZooming || currentScale == -1.0f) {
                mVisibleScale = currentScale == -1.0f ? 1 : Math.min(currentScale, 1.0f);
            } else if (currentScale < mVisibleScale && currentScale < 1) {
                mVisibleScale = currentScale;
            }
            if (mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas) {
                // The manager gets the drawer's translation negated, together with the updated
                // scale.
                mPageItemsManager.onCanvasOffsetChanged(-mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getTranslate().x, -mPenEngine.mDrawerWrapper.getDrawerScaleInfo().getTranslate().y, mVisibleScale, isZooming);
            }
        }
    }
}
