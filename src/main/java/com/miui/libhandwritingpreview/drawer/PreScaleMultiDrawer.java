/*
 * Zoom bookkeeping for the preview drawer. During a gesture, doScale stores the gesture's rate,
 * translate and center in mScaleInfo, and combines them with the settled mBaseScaleInfo into
 * mScrollingScaleInfo. doScaleUp folds the stored gesture into mBaseScaleInfo and resets
 * mScaleInfo to identity, so it depends on doScale having run for that gesture. setScaleMode,
 * resetScale and the infinite-canvas methods reset the draw helper's matrices or recycle its page
 * items. Several methods record the camera's current top as mScaleVisibleTop.
 */
package com.miui.libhandwritingpreview.drawer;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.miui.libhandwritingpreview.engine.PenPreEngine;

import xc.engine.operate.canvas.CanvasSizeInfo;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public abstract class PreScaleMultiDrawer extends PreBaseMultiDrawer {
    private final String TAG = "PreScaleMultiDrawer";
    /**
     * Camera top captured at scale events; setScaleMode copies it into mVisibleTop when scaling is
     * turned off.
     */
    protected float mScaleVisibleTop;
    protected RectF mScaleScreenRectF = new RectF();

    public PreScaleMultiDrawer(PenPreEngine engine) {
        super(engine);
    }

    @Override
    public void doScale(ScaleInfo scaleInfo) {
        if (!mIsVisible) {
            return;
        }

        isScaleDrawing = false;
        float scaleRate = scaleInfo.getScaleRate();
        PointF scaleTranslate = scaleInfo.getTranslate();
        PointF scaleCenter = scaleInfo.getScaleCenter();
        mScaleInfo.setScaleRate(scaleRate);
        mScaleInfo.getTranslate().set(scaleTranslate);
        mScaleInfo.getScaleCenter().set(scaleCenter);

        float baseScaleRate = this.mBaseScaleInfo.getScaleRate();
        PointF baseTranslate = this.mBaseScaleInfo.getTranslate();
        mScaleVisibleTop = mPenEngine.getCurveEngine().getCamera().getCurrentTop();
        // Combines the gesture with the base as tx = bx + sx * r + (cx - bx) * (1 - r). With base
        // translate 100, rate 2, gesture translate 10 and center 300, this gives 100 + 20 - 200 =
        // -80.
        float translateX = baseTranslate.x + (scaleTranslate.x * scaleRate) + ((scaleCenter.x - baseTranslate.x) * (1 - scaleRate));
        float translateY = baseTranslate.y + (scaleTranslate.y * scaleRate) + ((scaleCenter.y - baseTranslate.y) * (1 - scaleRate));

        // The combined rate is the product: base 1.5 and gesture 2 give 3. The translate is
        // truncated to whole pixels, and the center is zeroed because the formula already accounts
        // for it.
        mScrollingScaleInfo.setScaleRate(scaleRate * baseScaleRate);
        mScrollingScaleInfo.getTranslate().set((int) translateX, (int) translateY);
        mScrollingScaleInfo.getScaleCenter().set(0, 0);
        Log.d(TAG, "doScale, mScaleInfo.getTranslate: " + this.mBaseScaleInfo.getTranslate() + ", mScaleVisibleTop: " + mScaleVisibleTop);
    }

    @Override
    public void doScaleUp() {
        if (!mIsVisible) {
            return;
        }

        isScaleDrawing = true;
        float scaleRate = mScaleInfo.getScaleRate();
        PointF scaleTranslate = mScaleInfo.getTranslate();
        PointF scaleCenter = mScaleInfo.getScaleCenter();
        float baseScaleRate = mBaseScaleInfo.getScaleRate();
        PointF baseTranslate = mBaseScaleInfo.getTranslate();
        float translateX = baseTranslate.x + (scaleTranslate.x * scaleRate) + ((scaleCenter.x - baseTranslate.x) * (1 - scaleRate));
        float translateY = baseTranslate.y + (scaleTranslate.y * scaleRate) + ((scaleCenter.y - baseTranslate.y) * (1 - scaleRate));
        mBaseScaleInfo.setScaleRate(scaleRate * baseScaleRate);
        mBaseScaleInfo.getTranslate().set((int) translateX, (int) translateY);
        mBaseScaleInfo.getScaleCenter().set(0, 0);
        //重置
        mScaleInfo.setScaleRate(1.0f);
        mScaleInfo.getTranslate().set(0, 0);
        mScaleInfo.getScaleCenter().set(0, 0);

        CanvasSizeInfo sizeInfo = mPenEngine.mCanvasOperator.mCanvasSizeInfo;
        // Outside infinite mode, the y translate is capped at the canvas visible top and the
        // camera top is kept at or above 0.
        if (mBaseScaleInfo.getTranslate().y > sizeInfo.getVisibleTop() && !mIsInfinite) {
            mBaseScaleInfo.getTranslate().y = sizeInfo.getVisibleTop();
        }
        mScaleVisibleTop = mPenEngine.getCurveEngine().getCamera().getCurrentTop();
        if (!mIsInfinite) {
            mScaleVisibleTop = Math.max(0.0f, mScaleVisibleTop);
        }
    }

    @Override
    public void resetScale() {
        mBaseScaleInfo = new ScaleInfo();
        mScaleInfo = new ScaleInfo();
        mScrollingScaleInfo = new ScaleInfo();
        mScaleScreenRectF.setEmpty();
        if (mDrawHelper != null) {
            mDrawHelper.mScaleMatrix = new Matrix();
            mDrawHelper.mCanvasMatrix = new Matrix();
        }
    }

    @Override
    public float getScaleVisibleTop() {
        return this.mScaleVisibleTop;
    }

    /**
     * Turning scaling off hands the scaled top to mVisibleTop and recycles infinite-mode page
     * items under the lock. It then resets all scale state, passes rate -1 to the helper, and
     * signals code 11. The helper is used here without a null check, so it must still exist.
     */
    public void setScaleMode(boolean enable) {
        mEnableScale = enable;
        mPenEngine.mDrawStateManager.onCanvasScaleModeChange(enable);
        if (mEnableScale) {
            mScaleVisibleTop = mPenEngine.getCurveEngine().getCamera().getCurrentTop();
        } else {
            mVisibleTop = mScaleVisibleTop;
            mReentrantLock.lock();
            if (mIsInfinite) {
                mDrawHelper.mPageItemsManager.recyclePageItems();
            }
            mReentrantLock.unlock();
            resetScale();
            mDrawHelper.setScaleVisibleTop(-1, mScaleVisibleTop, false);
            mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 11);
        }
    }

    @Override
    public ScaleInfo getDrawerScaleInfo() {
        return this.mBaseScaleInfo;
    }

    @Override
    public ScaleInfo getScaleInfoWhenScrolling() {
        return this.mScrollingScaleInfo;
    }

    @Override
    public void setInfiniteCanvasDebugMode(boolean enable) {
        this.mDrawHelper.mPageItemsManager.setDebugEnable(enable);
    }

    @Override
    public void setInfiniteCanvasMode(boolean enable) {
        super.setInfiniteCanvasMode(enable);
        if (enable) { //无限画布模式
            mDrawHelper.setScaleVisibleTop(mBaseScaleInfo.getScaleRate(), this.mScaleVisibleTop, true);
        } else {
            mDrawHelper.mPageItemsManager.recyclePageItems();
        }
    }

    @Override
    public void resetInfiniteCanvasData() {
        if (mIsInfinite) { //无限画布模式
            mDrawHelper.mPageItemsManager.recyclePageItems();
        }
    }

    @Override
    public void onCanvasVisibleSizeChanged(float viewWidth, float viewHeight) {
        mScaleVisibleTop = mPenEngine.getCurveEngine().getCamera().getCurrentTop();
    }

    @Override
    public void onPageDataLoaded() {
        if (this.mDrawHelper != null) {
            if (this.mDrawHelper.mPageItemsManager != null) {
                this.mDrawHelper.mPageItemsManager.setDataFirstLoaded(true);
            } else {
                Log.d("", "onPageDataLoaded mDrawHelper.mPageItemsManager is null");
            }
            mDrawHelper.setScaleVisibleTop(mBaseScaleInfo.getScaleRate(), this.mScaleVisibleTop, true);
        } else {
            Log.d("", "onPageDataLoaded mDrawHelper is null");
        }
    }
}
