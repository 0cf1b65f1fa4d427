/*
 * Chooses, by the one flag mEnableScale, between a curve's scaled draw data and its original data.
 * Each getter returns the scaled field or factor when the flag is set, and otherwise the unscaled
 * field or a neutral value: rate 1 or the point (0, 0). Call enableScale before the getters, since
 * they all read it.
 */
package xc.engine.core.graphics.curve.info;

import android.graphics.Path;
import android.graphics.PointF;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.CanvasOperator;

/**
 * 曲线绘制信息：缩放状态下使用缩放后的点集、路径与偏移，否则使用原始数据
 */
public class CurveInfo {
    public boolean mEnableScale;

    public void enableScale(boolean enableScale) {
        mEnableScale = enableScale;
    }

    /**
     * Example: mDrawRatio 2 and mScaleRate 1.5 give 3 while scaling and 2 otherwise.
     */
    public float getDrawRatio(DataCurve dataCurve) {
        return mEnableScale ? dataCurve.mDrawRatio * dataCurve.mScaleRate : dataCurve.mDrawRatio;
    }

    /**
     * With scaling off, getScaleRate gives 1, so this is the operator's plain ratio.
     */
    public float getDrawRatio(CanvasOperator canvasOperator) {
        return canvasOperator.getDrawRatio() * getScaleRate(canvasOperator);
    }

    public float getScaleRate(CanvasOperator canvasOperator) {
        return mEnableScale ? canvasOperator.getScaleInfo().getScaleRate() : 1;
    }

    public long getCurvePoints(DataCurve dataCurve) {
        return mEnableScale ? dataCurve.mScaledPoints : dataCurve.mOriginPoints;
    }

    /**
     * The scaled case returns the curve's own mBasePoint object, while the unscaled case returns a
     * fresh origin point.
     */
    public PointF getCurvePoint(DataCurve dataCurve) {
        return mEnableScale ? dataCurve.mBasePoint : new PointF(0, 0);
    }

    /**
     * Copies the translation into a new PointF, so changing the result leaves the scale info
     * untouched.
     */
    public PointF getCurvePoint(CanvasOperator canvasOperator) {
        return mEnableScale ? new PointF(canvasOperator.getScaleInfo().getTranslate().x,
                canvasOperator.getScaleInfo().getTranslate().y) : new PointF(0, 0);
    }

    /**
     * Builds the curve points from a path; curves that are drawn from their own points have none
     * to build.
     */
    public void generateCurvePoints(Path path) {
    }

    public Path getShapePath(DataShape dataShape) {
        return mEnableScale ? dataShape.mScaledShapePath : dataShape.mShapePath;
    }
}
