/*
 * Forwards each IMultiDrawer call to a delegate drawer, which starts as an EmptyDrawer and becomes
 * a PreMultiDrawer built from the pen engine once initDrawer runs. Most calls are gated on the
 * public isInitialized flag; while it is false they do nothing or return fixed defaults (a new
 * ScaleInfo, zero, one or null). The wrapper also records the visible canvas size, set only
 * through onCanvasVisibleSizeChanged, and drops curve refresh requests until both dimensions are
 * nonzero and the rectangle is not empty. Callers must therefore report a visible size before
 * curve refreshes reach the drawer.
 */
package com.miui.libhandwritingpreview.manager;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.miui.libhandwritingpreview.drawer.PreMultiDrawer;
import com.miui.libhandwritingpreview.engine.PenPreEngine;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.draw.EmptyDrawer;
import xc.engine.operate.canvas.draw.IMultiDrawer;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public class PreDrawerWrapper implements IMultiDrawer {

    /**
     * Used only to construct the PreMultiDrawer in initDrawer.
     */
    private final PenPreEngine mPenEngine;
    /**
     * Starts true, so gated calls are forwarded even before initDrawer and then reach the
     * EmptyDrawer.
     */
    public boolean isInitialized = true;
    /**
     * Public delegate; stays an EmptyDrawer until initDrawer assigns a PreMultiDrawer.
     */
    public IMultiDrawer mDrawer = new EmptyDrawer();
    /**
     * Both visible dimensions stay zero until onCanvasVisibleSizeChanged runs while isInitialized
     * is true, and a zero blocks the curve refresh methods.
     */
    private float mVisibleWidth;
    private float mVisibleHeight;
    private final String TAG = "PreDrawerWrapper";

    public PreDrawerWrapper(PenPreEngine penPreEngine) {
        this.mPenEngine = penPreEngine;
    }

    /**
     * Each call builds a new PreMultiDrawer and replaces whatever delegate is current.
     */
    public void initDrawer() {
        mDrawer = new PreMultiDrawer(mPenEngine);
    }

    @Override
    public void drawDeletePoint(RectF rectF) {
        // Forwarded without checking isInitialized, as are refreshData, onCanvasSizeChanged,
        // setLoadDirection and clearCanvas.
        mDrawer.drawDeletePoint(rectF);
    }

    @Override
    public void refreshData(RectF allPageHandRect) {
        mDrawer.refreshData(allPageHandRect);
    }

    @Override
    public void onCanvasSizeChanged() {
        mDrawer.onCanvasSizeChanged();
    }

    @Override
    public void doScale(ScaleInfo scaleInfo) {
        if (isInitialized) {
            mDrawer.doScale(scaleInfo);
        }
    }

    @Override
    public void doScaleUp() {
        if (isInitialized) {
            mDrawer.doScaleUp();
        }
    }

    @Override
    public void resetScale() {
        if (isInitialized) {
            mDrawer.resetScale();
        }
    }

    @Override
    public ScaleInfo getDrawerScaleInfo() {
        // A new default ScaleInfo is returned when disabled, so callers never get null here.
        if (!isInitialized) return new ScaleInfo();
        return mDrawer.getDrawerScaleInfo();
    }

    @Override
    public ScaleInfo getScaleInfoWhenScrolling() {
        if (!isInitialized) return new ScaleInfo();
        return mDrawer.getScaleInfoWhenScrolling();
    }

    @Override
    public float getScaleVisibleTop() {
        if (isInitialized) {
            return mDrawer.getScaleVisibleTop();
        }
        // Zero is the fallback visible top while forwarding is disabled.
        return 0;
    }

    @Override
    public void rendToBitmap(Bitmap bitmap, RectF dirtyRectF) {
        if (isInitialized) {
            mDrawer.rendToBitmap(bitmap, dirtyRectF);
        }
    }

    @Override
    public void showPredict(boolean show, int fingerVisual) {
        if (isInitialized) {
            mDrawer.showPredict(show, fingerVisual);
        }
    }

    @Override
    public void clearRunnable() {
        if (isInitialized) {
            mDrawer.clearRunnable();
        }
    }

    @Override
    public void setLoadDirection(int direction) {
        mDrawer.setLoadDirection(direction);
    }

    @Override
    public void clearCanvas() {
        mDrawer.clearCanvas();
    }

    @Override
    public void updateVisibleWidth(float visibleWidth) {
        if (isInitialized) {
            mDrawer.updateVisibleWidth(visibleWidth);
        }
    }

    @Override
    public Matrix getScaleMatrix() {
        if (isInitialized) {
            return mDrawer.getScaleMatrix();
        }
        // Unlike the ScaleInfo getters, this returns null when disabled, so callers must check for
        // null.
        return null;
    }

    @Override
    public void refreshForSelect(RectF selectRect) {
        if (isInitialized) {
            mDrawer.refreshForSelect(selectRect);
        }
    }

    @Override
    public void setInfiniteCanvasMode(boolean isInfiniteScroll) {
        if (isInitialized) {
            mDrawer.setInfiniteCanvasMode(isInfiniteScroll);
        }
    }

    @Override
    public void setInfiniteCanvasDebugMode(boolean enabled) {
        if (isInitialized) {
            mDrawer.setInfiniteCanvasDebugMode(enabled);
        }
    }

    @Override
    public void resetInfiniteCanvasData() {
        if (isInitialized) {
            mDrawer.resetInfiniteCanvasData();
        }
    }

    @Override
    public void onPageDataLoaded() {
        if (isInitialized) {
            mDrawer.onPageDataLoaded();
        }
    }

    @Override
    public float getDrawRatio() {
        if (isInitialized) {
            return mDrawer.getDrawRatio();
        }
        // A ratio of 1 leaves values unchanged when multiplied, so callers can use it while
        // forwarding is disabled.
        return 1;
    }

    @Override
    public float getSaveRatio() {
        if (isInitialized) {
            return mDrawer.getSaveRatio();
        }
        return 1;
    }

    @Override
    public void refreshSelectCurveData(RectF selectRect) {
        // The size check runs before the flag check; for example, a visible size of 1080 by 0
        // drops the request, and an empty selection rectangle is skipped as well.
        if (mVisibleWidth == 0 || mVisibleHeight == 0) return;
        if (isInitialized && !selectRect.isEmpty()) {
            mDrawer.refreshSelectCurveData(selectRect);
        }
    }

    @Override
    public void onCanvasVisibleOffsetChanged(float visibleLeft, float visibleTop) {
        if (isInitialized) {
            mDrawer.onCanvasVisibleOffsetChanged(visibleLeft, visibleTop);
        }
    }

    @Override
    public void refreshCurveData(RectF r) {
        // Same guards as refreshSelectCurveData: needs a nonzero visible width and height and a
        // non-empty rectangle.
        if (mVisibleWidth == 0 || mVisibleHeight == 0) return;
        if (isInitialized && !r.isEmpty()) {
            mDrawer.refreshCurveData(r);
        }
    }

    @Override
    public void refreshCurveData(RectF r, boolean isResizeOrRotate) {
        // Same guards as the single-argument overload; the resize or rotate flag is passed through
        // unchanged.
        if (mVisibleWidth == 0 || mVisibleHeight == 0) return;
        if (isInitialized && !r.isEmpty()) {
            mDrawer.refreshCurveData(r, isResizeOrRotate);
        }
    }

    @Override
    public void drawShapeCurve(DataShape finalShapeCurve) {
        if (isInitialized) {
            mDrawer.drawShapeCurve(finalShapeCurve);
        }
    }

    @Override
    public void release() {
        if (isInitialized) {
            // While disabled, the delegate is not released.
            mDrawer.release();
        }
    }

    @Override
    public float getPointMaxSize() {
        if (isInitialized) {
            return mDrawer.getPointMaxSize();
        }
        return 0;
    }

    @Override
    public void initPreviewBitmap(DataCurve dataCurve, Bitmap previewBitmap) {
        if (isInitialized) {
            mDrawer.initPreviewBitmap(dataCurve, previewBitmap);
        }
    }

    @Override
    public void onCanvasVisibleSizeChanged(float visibleWidth, float visibleHeight) {
        if (isInitialized) {
            // The size is stored only when enabled, so a size reported while disabled is lost and
            // the refresh guards keep the earlier values.
            mVisibleWidth = visibleWidth;
            mVisibleHeight = visibleHeight;
            mDrawer.onCanvasVisibleSizeChanged(visibleWidth, visibleHeight);
        }
    }

    @Override
    public void setShapeCurve(DataCurve dataCurve) {
        if (isInitialized) {
            mDrawer.setShapeCurve(dataCurve);
        }
    }
}
