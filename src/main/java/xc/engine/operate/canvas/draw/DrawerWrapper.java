/*
 * Fronts the engine's drawer and forwards every IMultiDrawer call to mDrawer, which starts as an
 * EmptyDrawer and becomes a MultiDrawer once initDrawer runs. Most calls are gated on
 * isInitialized and return neutral values when it is false. drawDeletePoint, refreshData,
 * onCanvasSizeChanged, setLoadDirection and clearCanvas are forwarded regardless. The wrapper
 * keeps its own copy of the visible size, and the three refresh-by-rect methods use it to drop
 * requests until the canvas has a size.
 */
package xc.engine.operate.canvas.draw;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

/**
 * isInitialized starts true, so gated calls made before initDrawer still run and land on
 * EmptyDrawer. When it is false they are skipped, and getters fall back to a new ScaleInfo, 0,
 * null or 1.
 */
public class DrawerWrapper implements IMultiDrawer {

    private final String TAG = "DrawerWrapper";

    /**
     * 初始化状态
     */
    public boolean isInitialized = true;

    /**
     * 可见区域宽度
     */
    private float mVisibleWidth;

    /**
     * 可见区域高度
     */
    private float mVisibleHeight;

    private final PenEngine mPenEngine;

    /**
     * Public and replaceable: whichever instance it holds at call time receives the forwarded
     * calls.
     */
    public IMultiDrawer mDrawer;

    public DrawerWrapper(PenEngine penEngine) {
        mDrawer = new EmptyDrawer();
        this.mPenEngine = penEngine;
    }

    /**
     * Each call installs a fresh MultiDrawer. Settings such as load direction or infinite mode
     * sent to the previous drawer are not copied over, so they must be sent again after this.
     */
    public void initDrawer() {
        mDrawer = new MultiDrawer(mPenEngine);
    }

    @Override
    public void drawDeletePoint(RectF rectF) {
        mDrawer.drawDeletePoint(rectF);
    }

    @Override
    public void refreshData(RectF refreshRectF) {
        mDrawer.refreshData(refreshRectF);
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
        if (isInitialized) {
            return mDrawer.getDrawerScaleInfo();
        }
        return new ScaleInfo();
    }

    @Override
    public ScaleInfo getScaleInfoWhenScrolling() {
        if (isInitialized) {
            return mDrawer.getScaleInfoWhenScrolling();
        }
        return new ScaleInfo();
    }

    @Override
    public float getScaleVisibleTop() {
        if (isInitialized) {
            return mDrawer.getScaleVisibleTop();
        }
        return 0;
    }

    @Override
    public void rendToBitmap(Bitmap bitmap, RectF rectI) {
        if (isInitialized) {
            mDrawer.rendToBitmap(bitmap, rectI);
        }
    }

    @Override
    public void showPredict(boolean isShow, int predictCurveColor) {
        if (isInitialized) {
            mDrawer.showPredict(isShow, predictCurveColor);
        }
    }

    @Override
    public void clearRunnable() {
        if (isInitialized) {
            mDrawer.clearRunnable();
        }
    }

    @Override
    public void setLoadDirection(int loadDirection) {
        mDrawer.setLoadDirection(loadDirection);
    }

    @Override
    public void clearCanvas() {
        mDrawer.clearCanvas();
    }

    @Override
    public void updateVisibleWidth(float density) {
        if (isInitialized) {
            mDrawer.updateVisibleWidth(density);
        }
    }

    @Override
    public Matrix getScaleMatrix() {
        if (isInitialized) {
            return mDrawer.getScaleMatrix();
        }
        // null comes back both when uninitialized and from EmptyDrawer, so callers must handle a
        // null Matrix.
        return null;
    }

    @Override
    public void refreshForSelect(RectF rectF) {
        if (isInitialized) {
            mDrawer.refreshForSelect(rectF);
        }
    }

    @Override
    public void setInfiniteCanvasMode(boolean mode) {
        if (isInitialized) {
            mDrawer.setInfiniteCanvasMode(mode);
        }
    }

    @Override
    public void setInfiniteCanvasDebugMode(boolean isOpenDebug) {
        if (isInitialized) {
            mDrawer.setInfiniteCanvasDebugMode(isOpenDebug);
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
        // 1 is returned only when isInitialized is false. While mDrawer is still EmptyDrawer, the
        // delegated value is the density updateVisibleWidth last stored, or 0.
        return 1;
    }

    @Override
    public float getSaveRatio() {
        if (isInitialized) {
            return mDrawer.getSaveRatio();
        }
        // Same gating, but EmptyDrawer itself answers 0 here, not 1.
        return 1;
    }

    @Override
    public void refreshSelectCurveData(RectF rectF) {
        // mVisibleWidth and mVisibleHeight stay 0 until onCanvasVisibleSizeChanged runs while
        // initialized, so selection refreshes before that are dropped.
        if (mVisibleWidth == 0 || mVisibleHeight == 0) {
            return;
        }
        if (isInitialized) {
            // An empty rect (left >= right or top >= bottom) is dropped before it reaches the
            // drawer.
            if (rectF.isEmpty()) {
                return;
            }
            mDrawer.refreshSelectCurveData(rectF);
        }
    }

    @Override
    public void onCanvasVisibleOffsetChanged(float top, float bottom) {
        if (isInitialized) {
            mDrawer.onCanvasVisibleOffsetChanged(top, bottom);
        }
    }

    @Override
    public void refreshCurveData(RectF refreshRectF) {
        if (mVisibleWidth == 0 || mVisibleHeight == 0) {
            return;
        }
        if (isInitialized) {
            if (refreshRectF.isEmpty()) {
                return;
            }
            mDrawer.refreshCurveData(refreshRectF);
        }
    }

    @Override
    public void refreshCurveData(RectF curveDataRect, boolean isForce) {
        if (mVisibleWidth == 0 || mVisibleHeight == 0) {
            return;
        }
        if (isInitialized) {
            if (curveDataRect.isEmpty()) {
                return;
            }
            // isForce is passed on as the delegate's second argument, which the interface names
            // onlyUpdate.
            mDrawer.refreshCurveData(curveDataRect, isForce);
        }
    }

    @Override
    public void setShapeCurve(DataCurve dataCurve) {
        if (isInitialized) {
            mDrawer.setShapeCurve(dataCurve);
        }
    }

    @Override
    public void drawShapeCurve(DataShape dataShape) {
        if (isInitialized) {
            mDrawer.drawShapeCurve(dataShape);
        }
    }

    @Override
    public void release() {
        if (isInitialized) {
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
    public void initPreviewBitmap(DataCurve renderCurve, Bitmap previewBitmap) {
        if (isInitialized) {
            mDrawer.initPreviewBitmap(renderCurve, previewBitmap);
        }
    }

    @Override
    public void onCanvasVisibleSizeChanged(float width, float height) {
        if (isInitialized) {
            // The size is stored only when initialized, so while isInitialized is false the
            // refresh guards above keep seeing the old size.
            mVisibleWidth = width;
            mVisibleHeight = height;
            mDrawer.onCanvasVisibleSizeChanged(width, height);
        }
    }
}
