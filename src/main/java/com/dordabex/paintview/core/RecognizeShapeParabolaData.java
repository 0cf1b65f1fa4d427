/*
 * Parabola result of shape recognition, with optional arrowheads: parasResult reads seven points,
 * and getPathResult draws them as two cubic Béziers, from the first point through two control
 * points to the peak and from the peak through two more to the second point. Arrow directions come
 * from a PathMeasure over a copy of the curve, and the finished path is moved by the shape's
 * matrix.
 */
package com.dordabex.paintview.core;

import java.util.Arrays;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

public class RecognizeShapeParabolaData extends RecognizeShapeWithArrowData {
    /**
     * Reset at the start of each parse and set only when all fourteen coordinates were read;
     * getPathResult returns null while it is false.
     */
    private boolean parasResult = false;
    /**
     * The seven points in scaled view units, in the order they are read: first end point, two
     * control points, peak, two more control points, second end point.
     */
    private float xCoordinateFirst = 0f;
    private float yCoordinateFirst = 0f;
    private float xCoordinateCtrlFirst = 0f;
    private float yCoordinateCtrlFirst = 0f;
    private float xCoordinateCtrlSecond = 0f;
    private float yCoordinateCtrlSecond = 0f;
    private float xCoordinatePeak = 0f;
    private float yCoordinatePeak = 0f;
    private float xCoordinateCtrlThird = 0f;
    private float yCoordinateCtrlThird = 0f;
    private float xCoordinateCtrlFourth = 0f;
    private float yCoordinateCtrlFourth = 0f;
    private float xCoordinateSecond = 0f;
    private float yCoordinateSecond = 0f;

    @Override
    public Path getPathResult() {
        if (parasResult) {
            // result: arrow at the start point, resultHalf: arrow at the end point
            boolean result = false;
            boolean resultHalf = false;
            Path path = new Path();

            // START_ARROW puts an arrow at the start, END_ARROW at the end and STARTEND_ARROW at both;
            // PARABOLA and any other value draw none.
            if (getRecognCurveType() != CurveType.CURVE_TYPE_PARABOLA) {
                if (getRecognCurveType() == CurveType.CURVE_TYPE_PARABOLA_START_ARROW) {
                    result = true;
                    resultHalf = false;
                } else if (getRecognCurveType() == CurveType.CURVE_TYPE_PARABOLA_END_ARROW) {
                    result = false;
                    resultHalf = true;
                } else if (getRecognCurveType() == CurveType.CURVE_TYPE_PARABOLA_STARTEND_ARROW) {
                    result = true;
                    resultHalf = true;
                }
            }

            // A separate copy of the curve, without arrows, so that PathMeasure measures only the
            // curve itself.
            Path curvePath = new Path();
            curvePath.moveTo(xCoordinateFirst, yCoordinateFirst);
            curvePath.cubicTo(xCoordinateCtrlFirst, yCoordinateCtrlFirst,
                    xCoordinateCtrlSecond, yCoordinateCtrlSecond,
                    xCoordinatePeak, yCoordinatePeak);
            curvePath.cubicTo(xCoordinateCtrlThird, yCoordinateCtrlThird,
                    xCoordinateCtrlFourth, yCoordinateCtrlFourth,
                    xCoordinateSecond, yCoordinateSecond);

            // x0, y0 and x1, y1 are the end points the arrows are drawn to; x and y stay 0 unless
            // the start arrow is drawn.
            float x0 = xCoordinateFirst;
            float y0 = yCoordinateFirst;
            float x1 = xCoordinateSecond;
            float y1 = yCoordinateSecond;
            float x = 0;
            float y = 0;
            float arrowTanX = 0;
            float arrowTanY = 0;
            float[] arrowPoint = new float[9];
            Path bezierPath = curvePath;
            PathMeasure mPathMeasure = new PathMeasure();
            mPathMeasure.setPath(bezierPath, false);
            Matrix matrix = new Matrix();
            if (result) {
                // With both flags the matrix holds the position and tangent at getArrowBottom()
                // along the curve from its start; values 2 and 5 are its translation, the curve
                // point at that distance, which the start arrow uses as its origin toward the
                // first point.
                mPathMeasure.getMatrix(this.getArrowBottom(), matrix, PathMeasure.TANGENT_MATRIX_FLAG | PathMeasure.POSITION_MATRIX_FLAG);
                matrix.getValues(arrowPoint);
                arrowTanX = arrowPoint[2];
                arrowTanY = arrowPoint[5];
                x = x0;
                y = y0;
                this.getArrowPath(path, arrowTanX, arrowTanY, x, y, true);
            } else {
                // Without a start arrow the path simply starts at the first point.
                path.moveTo(xCoordinateFirst, yCoordinateFirst);
            }

            // The drawn curve repeats the measured curve's two segments after the arrow or the
            // moveTo.
            path.cubicTo(xCoordinateCtrlFirst, yCoordinateCtrlFirst,
                    xCoordinateCtrlSecond, yCoordinateCtrlSecond,
                    xCoordinatePeak, yCoordinatePeak);
            path.cubicTo(xCoordinateCtrlThird, yCoordinateCtrlThird,
                    xCoordinateCtrlFourth, yCoordinateCtrlFourth,
                    xCoordinateSecond, yCoordinateSecond);

            if (resultHalf) {
                float length = mPathMeasure.getLength();
                // The end arrow's origin is the curve point getArrowBottom() before the end, so a
                // curve 100 long with an arrow bottom of 12 uses the point at 88; a curve no
                // longer than the arrow height uses the peak instead.
                if (length > this.getArrowHeight()) {
                    mPathMeasure.getMatrix(length - this.getArrowBottom(), matrix, PathMeasure.TANGENT_MATRIX_FLAG | PathMeasure.POSITION_MATRIX_FLAG);
                    matrix.getValues(arrowPoint);
                    arrowTanX = arrowPoint[2];
                    arrowTanY = arrowPoint[5];
                } else {
                    arrowTanX = xCoordinatePeak;
                    arrowTanY = yCoordinatePeak;
                }
                // The end arrow's tip is the second end point.
                this.getArrowPath(path, arrowTanX, arrowTanY, x1, y1, false);
            }
            path.transform(this.getMatrix());
            return path;
        } else {
            return null;
        }
    }

    @Override
    public boolean parasResult(String[] vParams, float fDensityScaleFactor) {
        // Field 0 is the shape type; positions and lengths are scaled, angles are not.
        String[] strResult = Arrays.copyOfRange(vParams, 1, vParams.length);
        this.parasResult = false;
        // Integer halving counts x,y pairs, so at least 14 values after the type are needed; 15
        // give seven pairs and the last value is ignored, while 13 are rejected.
        int len = strResult.length / 2;
        if (len >= 7) {
            this.xCoordinateFirst = scale(Float.parseFloat(strResult[0]), fDensityScaleFactor);
            this.yCoordinateFirst = scale(Float.parseFloat(strResult[1]), fDensityScaleFactor);
            this.xCoordinateCtrlFirst = scale(Float.parseFloat(strResult[2]), fDensityScaleFactor);
            this.yCoordinateCtrlFirst = scale(Float.parseFloat(strResult[3]), fDensityScaleFactor);
            this.xCoordinateCtrlSecond = scale(Float.parseFloat(strResult[4]), fDensityScaleFactor);
            this.yCoordinateCtrlSecond = scale(Float.parseFloat(strResult[5]), fDensityScaleFactor);
            this.xCoordinatePeak = scale(Float.parseFloat(strResult[6]), fDensityScaleFactor);
            this.yCoordinatePeak = scale(Float.parseFloat(strResult[7]), fDensityScaleFactor);
            this.xCoordinateCtrlThird = scale(Float.parseFloat(strResult[8]), fDensityScaleFactor);
            this.yCoordinateCtrlThird = scale(Float.parseFloat(strResult[9]), fDensityScaleFactor);
            this.xCoordinateCtrlFourth = scale(Float.parseFloat(strResult[10]), fDensityScaleFactor);
            this.yCoordinateCtrlFourth = scale(Float.parseFloat(strResult[11]), fDensityScaleFactor);
            this.xCoordinateSecond = scale(Float.parseFloat(strResult[12]), fDensityScaleFactor);
            this.yCoordinateSecond = scale(Float.parseFloat(strResult[13]), fDensityScaleFactor);
            this.parasResult = true;
        }
        return this.parasResult;
    }
}
