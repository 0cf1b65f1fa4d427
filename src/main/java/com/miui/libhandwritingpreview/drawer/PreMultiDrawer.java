/*
 * Concrete preview drawer that tracks the visible canvas size and turns it into draw and save
 * ratios. While visible, it forwards refresh requests to the curve system's updateArea. On release
 * it tears down the shape bitmap and page items. Visibility changes are reported to the draw state
 * manager, and size changes run through the scaling base class before reaching the draw helper.
 * Many drawing and selection hooks only log or do nothing.
 */
package com.miui.libhandwritingpreview.drawer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.miui.libhandwritingpreview.engine.PenPreEngine;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public class PreMultiDrawer extends PreScaleMultiDrawer {
    private final String TAG = "PreMultiDrawer";

    public PreMultiDrawer(PenPreEngine penEngine) {
        super(penEngine);
    }

    @Override
    public void refreshData(RectF rectF) {
        Log.d(TAG, "refreshData");
        if (mIsVisible) {
            mPenEngine.getCurveEngine().getCurveSystem().updateArea(rectF, true, true);
        }
    }

    @Override
    public void refreshForSelect(RectF rectF) {

    }

    @Override
    public void refreshSelectCurveData(RectF rectF) {
        Log.d(TAG, "refreshSelectCurveData");
    }

    @Override
    public void onCanvasSizeChanged() {
        if (mDrawHelper == null) {
            return;
        }
        if (!mEnableScale) {
            return;
        }

        boolean sizeChanged = mPenEngine.mCanvasOperator.getVisibleFixedWidth() != 0 && (mPenEngine.mCanvasOperator.getVisibleFixedWidth() != mVisibleWidth || mPenEngine.mCanvasOperator.mPreviousFixedWidth != mPenEngine.mCanvasOperator.getVisibleFixedWidth());
        Log.d(TAG, "onCanvasSizeChanged, layout width: " + mVisibleWidth + ", fixedWidth: " + mPenEngine.mCanvasOperator.getVisibleFixedWidth() + ", changed: " + sizeChanged);
        if (sizeChanged) {
            mDrawHelper.onCanvasVisibleSizeChanged(mVisibleWidth, mVisibleHeight, true);
        }
    }

    @Override
    public float getPointMaxSize() {
        return mPenEngine.getCurveEngine() != null ? mPenEngine.getCurveEngine().getPointMaxSize() : 0.0f;
    }

    @Override
    public void onCanvasVisibleSizeChanged(float viewWidth, float viewHeight) {
        Log.d(TAG, "onCanvasVisibleSizeChanged");
        if (viewWidth == 0.0f || viewHeight == 0.0f || mDrawHelper == null) {
            mIsVisible = false;
            mPenEngine.mDrawStateManager.onCanvasVisible(false);
            return;
        }
        mIsVisible = true;

        mPenEngine.mDrawStateManager.onCanvasVisible(true);
        boolean sizeChanged = mVisibleWidth != (int) Math.ceil(viewWidth);
        mVisibleWidth = (int) Math.ceil(viewWidth);
        mVisibleHeight = (int) Math.ceil(viewHeight);

        // The base class records the camera top before the helper is told of the new size.
        super.onCanvasVisibleSizeChanged(viewWidth, viewHeight);
        mDrawHelper.onCanvasVisibleSizeChanged(mVisibleWidth, mVisibleHeight, sizeChanged);
    }

    @Override
    public void onCanvasVisibleOffsetChanged(float offsetX, float offsetY) {
        if (mDrawHelper == null) {
            return;
        }
        mVisibleTop = offsetY;
    }

    @Override
    public void doScale(ScaleInfo scaleInfo) {
        super.doScale(scaleInfo);
    }

    @Override
    public void doScaleUp() {
        super.doScaleUp();
    }

    @Override
    public float getDrawRatio() {
        float fixWidth = mPenEngine.mCanvasOperator.mCanvasDrawWidth;
        if (fixWidth == 0) {
            return mVisibleWidth / 1000.0f;
        }
        return fixWidth / 1000.0f;
    }

    @Override
    public float getSaveRatio() {
        float fixWidth = mPenEngine.mCanvasOperator.mCanvasDrawWidth;
        if (fixWidth == 0) {
            return 1000.0f / mVisibleWidth;
        }
        return 1000.0f / fixWidth;
    }

    @Override
    public void clearRunnable() {
        Log.d(TAG, "clearRunnable");
    }

    @Override
    public void refreshCurveData(RectF rectF) {
        Log.d(TAG, "refreshCurveData2");
        if (mIsVisible) {
            mPenEngine.getCurveEngine().getCurveSystem().updateArea(rectF, true, true);
        }
    }

    @Override
    public void refreshCurveData(RectF rectF, boolean b) {
        Log.d(TAG, "refreshCurveData1");
        if (mIsVisible)
            mPenEngine.getCurveEngine().getCurveSystem().updateArea(rectF, true, true);
    }

    @Override
    public void updateVisibleWidth(float f) {
        mVisibleWidth = f * 1000;
    }

    @Override
    public void setScaleMode(boolean scaleMode) {
        super.setScaleMode(scaleMode);
    }

    @Override
    public void drawShapeCurve(DataShape dataShape) {
        Log.d(TAG, "drawShapeCurve");
    }

    @Override
    public void setShapeCurve(DataCurve dataShape) {
        Log.d(TAG, "setShapeCurve");
    }

    @Override
    public Matrix getScaleMatrix() {
        if (this.mDrawHelper != null) {
            return this.mDrawHelper.mScaleMatrix;
        }
        return null;
    }

    @Override
    public void showPredict(boolean b, int i) {

    }

    @Override
    public void rendToBitmap(Bitmap bitmap, RectF rectF) {

    }

    @Override
    public void drawDeletePoint(RectF rectF) {
        Log.d(TAG, "drawDeletePoint");
    }

    @Override
    public void release() {
        mIsVisible = false;
        mPenEngine.mDrawStateManager.onCanvasVisible(false);
        if (mShapeBitmap != null && mShapeBitmap.isRecycled() == false) {
            mShapeBitmap.recycle();
        }

        if (mDrawHelper != null) {
            mDrawHelper.mPageItemsManager.recyclePageItems();
        }
        mPenEngine.mDrawStateManager.onCanvasRelease();

        mShapeBitmap = null;
        mDrawHelper = null;
    }

    @Override
    public void initPreviewBitmap(DataCurve curve, Bitmap bitmap) {
        Log.d(TAG, "initPreviewBitmap");
    }

}
