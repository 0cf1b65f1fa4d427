/*
 * Straight line result of shape recognition, with optional arrowheads from the arrow base class:
 * parasResult reads a start and an end point, and getPathResult draws the line between them with
 * an arrow at the start, the end, both or neither as the recognized curve type says, then applies
 * the shape's matrix.
 */
package com.dordabex.paintview.core;

import java.util.Arrays;
import android.graphics.Path;

/**
 * 线数据，带箭头
 */
public class RecognizeShapeLineData extends RecognizeShapeWithArrowData {

    private TouchPoint startPoint = null;
    private TouchPoint endPoint = null;

    @Override
    public Path getPathResult() {
        // Without both points there is no path.
        if (startPoint == null || endPoint == null){
            return null;
        }
        Path path = new Path();

        short cureType = getRecognCurveType();
        boolean needStartArrow = false;
        boolean needEndArrow = false;
        // LINE, and any type not listed here, draws a plain line.
        if (cureType == CurveType.CURVE_TYPE_LINE) {

        } else if (getRecognCurveType() == CurveType.CURVE_TYPE_LINE_START_ARROW) {
            needStartArrow = true;
        } else if (getRecognCurveType() == CurveType.CURVE_TYPE_LINE_END_ARROW) {
            needEndArrow = true;
        } else if (getRecognCurveType() == CurveType.CURVE_TYPE_LINE_STARTEND_ARROW) {
            needStartArrow = true;
            needEndArrow = true;
        }

        if (needStartArrow) {
            // The start arrow points from the end toward the start point; in this case no moveTo
            // is made here before the lineTo.
            getArrowPath(path, endPoint.x, endPoint.y, startPoint.x, startPoint.y, true);
        } else {
            path.moveTo(startPoint.x, startPoint.y);
        }

        path.lineTo(endPoint.x, endPoint.y);

        if (needEndArrow) {
            // The end arrow points from the start toward the end point and is added after the
            // line.
            getArrowPath(path, startPoint.x, startPoint.y, endPoint.x, endPoint.y, false);
        }

        path.transform(getMatrix());
        return path;
    }

    @Override
    public boolean parasResult(String[] vParams, float fDensityScaleFactor) {
        // Field 0 is the shape type; positions and lengths are scaled, angles are not.
        String[] result = Arrays.copyOfRange(vParams, 1, vParams.length);
        // Integer halving counts whole x,y pairs, so at least four values are needed; five give
        // two pairs and the fifth is ignored, as are any pairs past the second.
        int pointsNum = result.length / 2;
        if (pointsNum >= 2) {
            startPoint = new TouchPoint(
                    scale(Float.parseFloat(result[0]), fDensityScaleFactor),
                    scale(Float.parseFloat(result[1]), fDensityScaleFactor));
            endPoint = new TouchPoint(
                    scale(Float.parseFloat(result[2]), fDensityScaleFactor),
                    scale(Float.parseFloat(result[3]), fDensityScaleFactor));
            return true;
        }
        return false;
    }

}
