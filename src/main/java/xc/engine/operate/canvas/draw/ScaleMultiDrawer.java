/*
 * Keeps the zoom and pan state as three ScaleInfo objects: mBaseScaleInfo holds the committed
 * transform, mScaleInfo the live gesture relative to it, and mScrollingScaleInfo the two combined
 * for use while scrolling. doScale records a gesture step and recomputes the combination.
 * doScaleUp folds the gesture into the base and resets it, so it depends on the preceding doScale
 * calls. mScaleVisibleTop is a snapshot of the camera's current top, and it is passed to
 * mDrawHelper when scale mode, infinite mode or page data changes.
 */
package xc.engine.operate.canvas.draw;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import xc.engine.api.PenEngine;
import xc.engine.operate.canvas.CanvasSizeInfo;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public abstract class ScaleMultiDrawer extends BaseMultiDrawer {
    private final String TAG = "ScaleMultiDrawer";

    protected RectF mScaleScreenRectF = new RectF();
    /**
     * This is the camera top captured at the latest scale step, size change or scale-mode switch;
     * outside infinite mode, doScaleUp keeps it at 0 or above.
     */
    protected float mScaleVisibleTop;

    public ScaleMultiDrawer(PenEngine penEngine) {
        super(penEngine);
    }

    /**
     * 缩放过程中调用，保存本次缩放信息，并计算滚动时使用的缩放信息
     */
    @Override
    public void doScale(ScaleInfo scaleInfo) {
        if (!mIsVisible) {
            return;
        }
        // The flag stays false while the gesture runs; doScaleUp sets it to true once the result
        // is committed.
        isScaleDrawing = false;
        float scaleRate = scaleInfo.getScaleRate();
        PointF translate = scaleInfo.getTranslate();
        PointF scaleCenter = scaleInfo.getScaleCenter();
        mScaleInfo.setScaleRate(scaleRate);
        mScaleInfo.getTranslate().set(translate);
        mScaleInfo.getScaleCenter().set(scaleCenter);

        float preScaleRate = mBaseScaleInfo.getScaleRate();
        PointF preTransLate = mBaseScaleInfo.getTranslate();
        mScaleVisibleTop = mPenEngine.getCurveEngine().getCamera().getCurrentTop();
        // The combined translate is the base translate plus the gesture translate times the rate,
        // shifted for scaling about the gesture center. With base rate 1 and translate (0,0), and
        // a gesture of rate 2, translate (10,0) and center (100,0), x is 0 + 20 + (100 − 0)(1 − 2)
        // = −80, and the combined rate is 2.
        float preCenterPX = preTransLate.x * 1f + translate.x * scaleRate;
        float preCenterPY = preTransLate.y * 1f + translate.y * scaleRate;
        float centerPX = preCenterPX + (scaleCenter.x - preTransLate.x) * (1 - scaleRate);
        float centerPY = preCenterPY + (scaleCenter.y - preTransLate.y) * (1 - scaleRate);
        mScrollingScaleInfo.setScaleRate(preScaleRate * scaleRate);
        // The int cast truncates toward zero, so −80.7 is stored as −80. The center is zeroed
        // because the translate already includes it.
        mScrollingScaleInfo.getTranslate().set((int) centerPX, (int) centerPY);
        mScrollingScaleInfo.getScaleCenter().set(0, 0);
        Log.d(TAG, "doScale, mScaleInfo.getTranslate: " + mBaseScaleInfo.getTranslate() + ", mScaleVisibleTop: " + mScaleVisibleTop);
    }

    @Override
    public void doScaleUp() {
        if (mIsVisible) {
            isScaleDrawing = true;
            float scaleRate = mScaleInfo.getScaleRate();
            PointF translate = mScaleInfo.getTranslate();
            PointF scaleCenter = mScaleInfo.getScaleCenter();
            float preScaleRate = mBaseScaleInfo.getScaleRate();
            PointF preTransLate = mBaseScaleInfo.getTranslate();
            float preCenterPX = preTransLate.x * 1f + translate.x * scaleRate;
            float preCenterPY = preTransLate.y * 1f + translate.y * scaleRate;
            float centerPX = preCenterPX + (scaleCenter.x - preTransLate.x) * (1 - scaleRate);
            float centerPY = preCenterPY + (scaleCenter.y - preTransLate.y) * (1 - scaleRate);
            mBaseScaleInfo.setScaleRate(preScaleRate * scaleRate);
            mBaseScaleInfo.getTranslate().set((int) centerPX, (int) centerPY);
            mBaseScaleInfo.getScaleCenter().set(0, 0);
            // The gesture is reset to rate 1 with no offset, so the next gesture is measured
            // relative to the new base.
            mScaleInfo.setScaleRate(1f);
            mScaleInfo.getTranslate().set(0, 0);
            mScaleInfo.getScaleCenter().set(0, 0);
            CanvasSizeInfo canvasSizeInfo = mPenEngine.mCanvasOperator.mCanvasSizeInfo;
            // Outside infinite mode, the vertical translate is capped at the canvas size info's
            // visible top.
            if (mBaseScaleInfo.getTranslate().y > canvasSizeInfo.getVisibleTop() && !mIsInfinite) {
                mBaseScaleInfo.getTranslate().y = canvasSizeInfo.getVisibleTop();
            }
            mScaleVisibleTop = mPenEngine.getCurveEngine().getCamera().getCurrentTop();
            if (!mIsInfinite) {
                mScaleVisibleTop = Math.max(0, mScaleVisibleTop);
            }
        }
    }


    @Override
    public void resetScale() {
        // New objects are created instead of resetting the old ones in place, so any holder of the
        // previous ScaleInfo or Matrix instances keeps the old values.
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
    public ScaleInfo getDrawerScaleInfo() {
        return mBaseScaleInfo;
    }

    @Override
    public ScaleInfo getScaleInfoWhenScrolling() {
        return mScrollingScaleInfo;
    }


    @Override
    public float getScaleVisibleTop() {
        return mScaleVisibleTop;
    }


    public void setScaleMode(boolean enableScale) {
        this.mEnableScale = enableScale;
        mPenEngine.mDrawStateManager.onCanvasScaleModeChange(enableScale);
        // Disabling uses mDrawHelper without a null check, so the helper must exist. The top
        // captured while scaling becomes mVisibleTop before the scale state is reset.
        if (enableScale) {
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
    public void onCanvasVisibleSizeChanged(float layoutWidth, float layoutHeight) {
        mScaleVisibleTop = mPenEngine.getCurveEngine().getCamera().getCurrentTop();
    }

    @Override
    public void setInfiniteCanvasDebugMode(boolean isDebug) {
        mDrawHelper.mPageItemsManager.setDebugEnable(isDebug);
    }


    @Override
    public void setInfiniteCanvasMode(boolean isInfinite) {
        super.setInfiniteCanvasMode(isInfinite);
        // Entering infinite mode primes the helper with the committed scale rate and the last
        // captured top.
        if (isInfinite) {
            //初始化无限画布
            mDrawHelper.setScaleVisibleTop(mBaseScaleInfo.getScaleRate(), mScaleVisibleTop, true);
        } else {
            mDrawHelper.mPageItemsManager.recyclePageItems();
        }
    }


    @Override
    public void resetInfiniteCanvasData() {
        if (mIsInfinite) {
            mDrawHelper.mPageItemsManager.recyclePageItems();
        }
    }

    @Override
    public void onPageDataLoaded() {
        if (mDrawHelper != null) {
            if (mDrawHelper.mPageItemsManager != null) {
                mDrawHelper.mPageItemsManager.setDataFirstLoaded(true);
            } else {
                Log.d("", "onPageDataLoaded mDrawHelper.mPageItemsManager is null");
            }
            // This still runs when the page items manager is missing, so the helper gets the
            // committed rate and captured top after the data loads.
            mDrawHelper.setScaleVisibleTop(mBaseScaleInfo.getScaleRate(), mScaleVisibleTop, true);
        } else {
            Log.d("", "onPageDataLoaded mDrawHelper is null");
        }
    }

}
