/*
 * Tracks whether the pen engine's canvas is visible and forwards refresh requests to the curve
 * system's updateArea only while it is. Size changes come in through onCanvasVisibleSizeChanged
 * and onCanvasSizeChanged, which report visibility to the draw state manager and pass sizes to
 * mDrawHelper. The draw and save ratios are derived from the same widths. Several drawing hooks
 * only log. After release the helper is null, so the methods that check for it do nothing.
 */
package xc.engine.operate.canvas.draw;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public class MultiDrawer extends ScaleMultiDrawer {

    private final String TAG = "~~~MultiDrawer~~~";

    public MultiDrawer(PenEngine penEngine) {
        super(penEngine);
    }

    @Override
    public void refreshData(RectF rectF) {
        Log.d(TAG, "refreshData");
        // Only a visible canvas repaints; the rect goes to the curve system with all three flags
        // set, the same call both refreshCurveData overloads make.
        if (mIsVisible) {
            mPenEngine.getCurveEngine().getCurveSystem().updateArea(rectF, true, true, true);
        }
    }

    @Override
    public void onCanvasSizeChanged() {
        if (mDrawHelper != null && mEnableScale) {
            // A change needs a nonzero fixed width that differs from the stored visible width or
            // from the previous fixed width; for example, fixed 1080, visible 1080 and previous
            // fixed 720 counts as changed.
            boolean changed = mPenEngine.mCanvasOperator.getVisibleFixedWidth() != 0f && (mPenEngine.mCanvasOperator.getVisibleFixedWidth() != mVisibleWidth || mPenEngine.mCanvasOperator.mPreviousFixedWidth != mPenEngine.mCanvasOperator.getVisibleFixedWidth());
            Log.d(TAG, "onCanvasSizeChanged, layout width: " + mVisibleWidth + ", fixedWidth: " + mPenEngine.mCanvasOperator.getVisibleFixedWidth() + ", changed: " + changed);
            if (changed) {
                mDrawHelper.onCanvasVisibleSizeChanged(mVisibleWidth, mVisibleHeight, true);
            }
        }
    }

    @Override
    public void rendToBitmap(Bitmap shapeBitmap, RectF shapeRectF2) {
        Log.d(TAG, "rendToBitmap");
    }

    @Override
    public void showPredict(boolean showPredict, int color) {
    }

    @Override
    public void refreshForSelect(RectF rectF) {
        Log.d(TAG, "refreshForSelect");
        if (mIsVisible) {
        }
    }

    @Override
    public float getPointMaxSize() {
        return mPenEngine.getCurveEngine() != null ? mPenEngine.getCurveEngine().getPointMaxSize() : 0;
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
        // The ratio is width per 1000 units, using the canvas draw width or, while that is 0, the
        // visible width, so a draw width of 2160 gives 2.16.
        float fixedWidth = mPenEngine.mCanvasOperator.mCanvasDrawWidth;
        return fixedWidth == 0f ? mVisibleWidth / 1000f : fixedWidth / 1000f;
    }

    @Override
    public float getSaveRatio() {
        float fixedWidth = mPenEngine.mCanvasOperator.mCanvasDrawWidth;
        // This is the reciprocal of getDrawRatio, so a draw width of 2160 gives 1000/2160 ≈ 0.463,
        // and applying both ratios returns the original value.
        return fixedWidth == 0f ? 1000f / mVisibleWidth : 1000f / fixedWidth;
    }

    @Override
    public void clearRunnable() {
        Log.d(TAG, "clearRunnable");
    }

    @Override
    public void updateVisibleWidth(float width) {
        // The width is stored scaled by 1000, so getDrawRatio's fallback gives back the passed
        // width: 1.5 becomes 1500 and a ratio of 1.5. onCanvasVisibleSizeChanged later overwrites
        // it with a pixel width.
        this.mVisibleWidth = width * 1000f;
    }

    @Override
    public void setScaleMode(boolean enableScale) {
        super.setScaleMode(enableScale);
    }

    @Override
    public void drawShapeCurve(DataShape shapeCurve) {
        Log.d(TAG, "drawShapeCurve");
    }

    @Override
    public Matrix getScaleMatrix() {
        return mDrawHelper != null ? mDrawHelper.mScaleMatrix : null;
    }


    @Override
    public void refreshSelectCurveData(RectF rectF) {
        Log.d(TAG, "refreshSelectCurveData");
        if (mIsVisible) {
        }
    }

    @Override
    public void drawDeletePoint(RectF rectF) {
        Log.d(TAG, "drawDeletePoint");
    }

    @Override
    public void initPreviewBitmap(DataCurve curveData, Bitmap previewBitmap) {
        Log.d(TAG, "initPreviewBitmap");
    }

    @Override
    public void onCanvasVisibleSizeChanged(float width, float height) {
        Log.d(TAG, "onCanvasVisibleSizeChanged");
        // A zero dimension or a missing helper marks the canvas hidden, which also makes the
        // refresh methods skip updateArea.
        if (width == 0f || height == 0f || mDrawHelper == null) {
            mIsVisible = false;
            mPenEngine.mDrawStateManager.onCanvasVisible(false);
            return;
        }

        mIsVisible = true;
        mPenEngine.mDrawStateManager.onCanvasVisible(true);
        // The old width is compared with the rounded-up new one before the field is overwritten:
        // 1079.2 becomes 1080 and counts as unchanged if 1080 was already stored.
        boolean changed = mVisibleWidth != (int) Math.ceil(width);
        this.mVisibleWidth = (int) Math.ceil(width);
        this.mVisibleHeight = (int) Math.ceil(height);
        // The parent call snapshots the camera's current top into mScaleVisibleTop before the
        // helper receives the new size.
        super.onCanvasVisibleSizeChanged(width, height);
        mDrawHelper.onCanvasVisibleSizeChanged(mVisibleWidth, mVisibleHeight, changed);
    }

    @Override
    public void setShapeCurve(DataCurve animCurve) {
        Log.d(TAG, "setShapeCurve");
    }

    @Override
    public void onCanvasVisibleOffsetChanged(float visibleLeft, float visibleTop) {
        if (mDrawHelper == null) {
            return;
        }
        this.mVisibleTop = visibleTop;
    }

    @Override
    public void refreshCurveData(RectF rectF) {
        Log.d(TAG, "refreshCurveData2");
        if (mIsVisible) {
            mPenEngine.getCurveEngine().getCurveSystem().updateArea(rectF, true, true, true);
        }
    }

    @Override
    public void refreshCurveData(RectF rectF, boolean useViewArea) {
        Log.d(TAG, "refreshCurveData1");
        if (mIsVisible) {
            mPenEngine.getCurveEngine().getCurveSystem().updateArea(rectF, true, true, true);
        }
    }

    @Override
    public void release() {
        // Visibility is cleared first, so refresh calls made during teardown skip updateArea. The
        // helper is nulled last because page items are recycled through it.
        mIsVisible = false;
        mPenEngine.mDrawStateManager.onCanvasVisible(false);
        if (mShapeBitmap != null && !mShapeBitmap.isRecycled()) {
            mShapeBitmap.recycle();
        }
        if (mDrawHelper != null) {
            mDrawHelper.mPageItemsManager.recyclePageItems();
        }
        mPenEngine.mDrawStateManager.onCanvasRelease();
        mShapeBitmap = null;
        mDrawHelper = null;
    }


}
