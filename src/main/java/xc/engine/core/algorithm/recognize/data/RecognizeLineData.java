/*
 * Rebuilds a recognized straight line from two endpoints and adds arrowheads according to the
 * curve type that parseShape recorded. Arrows therefore appear only once that type has been set.
 */
package xc.engine.core.algorithm.recognize.data;

import android.graphics.Path;

import xc.engine.core.algorithm.TouchPoint;
import xc.engine.core.algorithm.recognize.CurveType;

/**
 * 线数据，带箭头
 */
class RecognizeLineData extends RecognizeWithArrowData {

    private TouchPoint startPoint = null;
    private TouchPoint endPoint = null;

    @Override
    public Path getPathResult() {
        if (startPoint == null || endPoint == null){
            return null;
        }
        Path path = new Path();

        // A plain line, or any other code, gets no arrows.
        short cureType = getRecognizeCurveType();
        boolean needStartArrow = false;
        boolean needEndArrow = false;
        if (cureType == CurveType.CURVE_TYPE_LINE) {

        } else if (getRecognizeCurveType() == CurveType.CURVE_TYPE_LINE_START_ARROW) {
            needStartArrow = true;
        } else if (getRecognizeCurveType() == CurveType.CURVE_TYPE_LINE_END_ARROW) {
            needEndArrow = true;
        } else if (getRecognizeCurveType() == CurveType.CURVE_TYPE_LINE_START_END_ARROW) {
            needStartArrow = true;
            needEndArrow = true;
        }

        // A start arrow replaces the initial moveTo. getArrowPath gets the direction from end to
        // start with flag true here, while the end arrow gets start to end with flag false.
        if (needStartArrow) {
            getArrowPath(path, endPoint.x, endPoint.y, startPoint.x, startPoint.y, true);
        } else {
            path.moveTo(startPoint.x, startPoint.y);
        }

        path.lineTo(endPoint.x, endPoint.y);

        if (needEndArrow) {
            getArrowPath(path, startPoint.x, startPoint.y, endPoint.x, endPoint.y, false);
        }

        // The shared adjustment matrix is applied after the arrows are added, so it moves them
        // too.
        path.transform(getMatrix());
        return path;
    }

    @Override
    public boolean parseResult(String[] result) {
        // Needs at least four tokens, read as x1,y1,x2,y2. Five tokens still pass because 5/2 is
        // 2, and any extra tokens are ignored.
        int pointsNum = result.length / 2;
        if (pointsNum >= 2) {
            startPoint = new TouchPoint(
                    Float.parseFloat(result[0]),
                    Float.parseFloat(result[1]));
            endPoint = new TouchPoint(
                    Float.parseFloat(result[2]),
                    Float.parseFloat(result[3]));
            return true;
        }
        return false;
    }

}
