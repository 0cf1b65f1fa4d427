/*
 * Chooses, by the mEnableScale flag, between the scaled and unscaled forms of curve and canvas
 * values: shape path, draw ratio, base point, scale rate and point list. With scaling off it
 * returns the plain curve fields, the canvas draw ratio and a scale rate of 1. With scaling on it
 * uses the curve's scaled fields, the engine's scale ratio and the canvas translate.
 */
package com.miui.libhandwritingpreview;

import android.graphics.Path;
import android.graphics.PointF;

import com.miui.libhandwritingpreview.operator.PreCanvasOperator;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;

public class PreCurveInfo {
    /**
     * Single instance returned by both getCurvePoint overloads when scaling is off. The operator
     * overload overwrites it, so earlier callers see those writes.
     */
    private final PointF basePoint = new PointF();
    public boolean mEnableScale;


    public void enableScale(boolean enable) {
        this.mEnableScale = enable;
    }

    public Path getShapePath(DataShape curve) {
        return this.mEnableScale ? curve.mScaledShapePath : curve.mShapePath;
    }

    /**
     * With scaling on, the canvas draw ratio is multiplied by the engine scale ratio: 0.8 at scale
     * 2 gives 1.6.
     */
    public float getDrawRatio(PreCanvasOperator operator) {
        if (mEnableScale) {
            float scaleRatio = operator.mPenEngine.getCurveEngine().getScaleRatio();
            return operator.getDrawRatio() * scaleRatio;
        }
        return operator.getDrawRatio();
    }
    public float getDrawRatio(DataCurve dataCurve) {
        if (mEnableScale) {
            return dataCurve.mDrawRatio * dataCurve.mScaleRate;
        }
        return dataCurve.mDrawRatio;
    }

    public PointF getCurvePoint(DataCurve dataCurve) {
        if (mEnableScale) {
            return dataCurve.mBasePoint;
        }
        return basePoint;
    }

    public PointF getCurvePoint(PreCanvasOperator operator) {
        if (mEnableScale) {
            basePoint.set(operator.getScaleInfo().getTranslate());
        } else {
            // With scaling off the shared point is reset to the origin.
            basePoint.set(0, 0);
        }
        return basePoint;
    }


    public float getScaleRate(PreCanvasOperator operator) {
        if (mEnableScale) {
            return operator.mPenEngine.getCurveEngine().getScaleRatio();
        }
        return 1.0f;
    }

    /**
     * Returns the mScaledPoints or mOriginPoints value, which the curve's size and
     * getCurvePointList calls take as their argument.
     */
    public long getCurvePoints(DataCurve dataCurve) {
        return mEnableScale ? dataCurve.mScaledPoints : dataCurve.mOriginPoints;
    }
}
