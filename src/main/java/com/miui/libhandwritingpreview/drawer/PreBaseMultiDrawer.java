/*
 * Base state for the preview engine's multi-page drawers: visibility, infinite-canvas mode, load
 * direction, a shape bitmap and three ScaleInfo objects. The three objects hold the settled zoom,
 * the zoom in progress and the combined zoom while scrolling. The constructor passes the
 * ReentrantLock created here to the PreDrawHelper it builds. Subclasses do the scaling and
 * drawing.
 */
package com.miui.libhandwritingpreview.drawer;

import android.graphics.Bitmap;

import com.miui.libhandwritingpreview.engine.PenPreEngine;
import com.miui.libhandwritingpreview.util.PreDrawHelper;

import java.util.concurrent.locks.ReentrantLock;

import xc.engine.operate.canvas.draw.IMultiDrawer;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public abstract class PreBaseMultiDrawer implements IMultiDrawer {
    public static final String TAG = "PreBaseMultiDrawer";
    public PreDrawHelper mDrawHelper;
    protected boolean mIsVisible = true;
    protected boolean mIsInfinite = false;

    public final ReentrantLock mReentrantLock = new ReentrantLock();
    /**
     * Volatile, so the new objects that resetScale assigns are visible to other threads without
     * taking the lock.
     */
    protected volatile Bitmap mShapeBitmap;
    protected volatile ScaleInfo mBaseScaleInfo = new ScaleInfo();//当前屏幕的缩放信息
    protected volatile ScaleInfo mScaleInfo = new ScaleInfo();//缩放中的缩放信息
    protected volatile ScaleInfo mScrollingScaleInfo = new ScaleInfo();
    protected boolean mEnableScale;
    protected float mVisibleTop;
    protected float mVisibleHeight;
    protected float mVisibleWidth;
    protected volatile boolean isScaleOperating = false;
    protected volatile boolean isScaleDrawing = false;
    protected int mLoadDirection = 1;

    protected final PenPreEngine mPenEngine;

    public PreBaseMultiDrawer(PenPreEngine engine) {
        mPenEngine = engine;
        mDrawHelper = new PreDrawHelper(mPenEngine, mReentrantLock);
    }

    @Override
    public void setLoadDirection(int direction) {
        mLoadDirection = direction;
        if (mDrawHelper != null) {
            mDrawHelper.mLoadDirection = direction;
        }
    }

    @Override
    public void clearCanvas() {
        if (mDrawHelper != null) {
            mDrawHelper.mLock.lock();
            try {
                if (mIsInfinite) {
                    mDrawHelper.mPageItemsManager.clearCanvas();
                }
            } finally {
                mDrawHelper.mLock.unlock();
                mDrawHelper.mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 11);
            }
        }
    }

    @Override
    public void setInfiniteCanvasMode(boolean enable) {
        mIsInfinite = enable;
    }
}
