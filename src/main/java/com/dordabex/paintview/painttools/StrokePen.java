/*
 * Replaces the fixed-count sampling of the base pen with adaptive stepping. Each sample's spacing
 * is recomputed from the width reached so far, and width and height move toward their targets in
 * proportion to the distance covered. drawSegments feeds points into the pen's point lists through
 * addMatrixPoint. sampleAlongPath instead writes draw points straight into the save path, walking
 * strokePath from drawnLength. Both trim paths longer than 400 pixels and may add a tail point at
 * the path end.
 */
package com.dordabex.paintview.painttools;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

/**
 * samples points along the path while interpolating width and height
 */
public class StrokePen extends PressurePenBase{


    public StrokePen(PenProp prop, float size, boolean disableSpeedDetect) {
        super(prop, size, disableSpeedDetect);
    }

    /**
     * Starts from the stored step and pending height. It stops when the next spacing would pass
     * the path end or PathMeasure gives no matrix, and strokeOffset advances only after a sample
     * succeeds. No point is doubled here, so the start and end flags are not consumed.
     */
    @Override
    protected RectF drawSegments(IInkCanvas canvas, float step, float height, long timeStamp, boolean stampSave1, boolean stampSave2, float preWidth, float preHeight) {
        RectF bounds = new RectF();
        if (penDrawTool.getFilterBitmapWidth() <= 0
                && penDrawTool.getFilterBitmapHeight() <= 0)
            return bounds;
        //paint path
        pathMeasure.setPath(drawPath, false);
        float length = pathMeasure.getLength();

        //get a stroke shorter than 400 pixels instead of the whole stroke
        if (length > 400) {
            Path savePath = new Path();
            if (pathMeasure.getSegment(strokeOffset, length, savePath, true)) {
                strokeOffset = 0;
                pathMeasure.setPath(savePath, false);
                drawPath.reset();
                drawPath.addPath(savePath);
                // After trimming, length is read again from the trimmed path.
                length = pathMeasure.getLength();
            }
        }

        float radius = initPen();
        float height2 = getPendingLength();

        float _x = radius;
        float _y = height2;
        Matrix matrixTemp = new Matrix();
        float segment;
        while (true) {
            // Spacing comes from the current width, with the target height as strength, so wider
            // stretches get sparser samples.
            segment = isMoveSignificant(_x, _x, height);

            if (!(strokeOffset + (segment) <= length)) {
                break;
            }
            // Each step closes the share of the gap that the spacing is of the remaining length.
            // For example, 4 of 20 remaining pixels moves width 6 toward 10 by 0.8, to 6.8.
            float deltaW = (segment / (length - strokeOffset)) * (step - _x);
            float deltaH = (segment / (length - strokeOffset)) * (height - _y);
            _x += deltaW;
            _y += deltaH;


            float s = strokeOffset + segment;
            if (!pathMeasure.getMatrix(s, matrixTemp, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG)) {
                break;
            }

            strokeOffset = s;
            matrixTemp.getValues(matrixValues);

            // stampSave2 routes the point to points or to pendingPoints, as in the base pen.
            RectF pointBounds = addMatrixPoint(matrixTemp, _x, _y, timeStamp, stampSave2, false, preHeight);
            if (pointBounds != null && !pointBounds.isEmpty()) {
                if (bounds.isEmpty()) {
                    bounds = pointBounds;
                } else {
                    bounds.union(pointBounds);
                }
            }

            // Marks the stroke as drawn, so endStroke does not stamp a lone point.
            hasDrawn = true;
        }

        // when drawing the tail, add an extra point at the end of the path

        if (drawTail && !stampSave2 && length > strokeOffset + 0.3 * segment) {
            // Reached only when segment, set at least once by the loop, leaves more than 0.3 of
            // itself unsampled.
            strokeOffset = length;
            pathMeasure.getMatrix(strokeOffset, matrixTemp, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
            matrixTemp.getValues(matrixValues);

            // The tail point takes the full target width and height.
            RectF bounds2 = addMatrixPoint(matrixTemp, step, height, timeStamp, stampSave2, false, preHeight);
            if (!bounds2.isEmpty()) {
                if (bounds.isEmpty()) {
                    bounds = bounds2;
                } else {
                    bounds.union(bounds2);
                }
            }
            hasDrawn = true;
        }

        return bounds;

    }

    /**
     * With stampSave the base sampler runs. Otherwise this samples strokePath from drawnLength,
     * using anchorX and anchorY as the starting width and height, and appends draw points to the
     * save path.
     */
    @Override
    void sampleAlongPath(float radius, float radius_old, float step, float height, long timestamp, float size, boolean stampSave, float distance, boolean stampSave1, float strength) {

        if (stampSave) {
            super.sampleAlongPath(radius, radius_old, step, height, timestamp, size, true, distance, stampSave1, strength);
            return;
        }

        pathMeasure.setPath(strokePath, false);
        float length = pathMeasure.getLength();
        if (length > 400) {
            Path savePath = new Path();
            float startOffset = drawnLength;
            float endOffset = pathMeasure.getLength();
            if (pathMeasure.getSegment(startOffset, endOffset, savePath, true)) {
                // Offsets are rebased to the trimmed path: 450 long with 420 drawn becomes 30 long
                // with 0 drawn.
                length -= drawnLength;
                drawnLength = 0;

                pathMeasure.setPath(savePath, false);
                strokePath.set(savePath);
            }
        }

        float _x = anchorX;
        float _y = anchorY;
        Matrix matrix = new Matrix();
        float speed;
        while (true) {
            // Here the current height, not the target, is the strength argument.
            speed = isMoveSignificant(_x, _x, _y);
            if (drawnLength + speed <= length) {
                float deltaW = (speed / (length - drawnLength)) * (step - _x);
                float deltaH = (speed / (length - drawnLength)) * (height - _y);
                _x += deltaW;
                _y += deltaH;
            } else {
                break;
            }

            drawnLength += speed;
            pathMeasure.getMatrix(drawnLength, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
            matrix.getValues(matrixValues);
            SerPoint point = new SerPoint(matrixValues[Matrix.MTRANS_X],
                    matrixValues[Matrix.MTRANS_Y], _x,
                    _y, timestamp, strength);
            SerPath serPath = getSavePath();
            if (stampSave) {
                serPath.addSavePoint(point);
                hasSavedPoint = true;
            } else {
                serPath.addDrawPoint(point);
            }
        }

        // A tail point at the path end gets the full target width and height when more than 0.3 of
        // the last spacing is left.
        if (drawTail && length > 0
                && length > drawnLength + 0.3f * speed) {
            drawnLength = length;
            pathMeasure.getMatrix(drawnLength, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
            matrix.getValues(matrixValues);
            SerPoint point = new SerPoint(matrixValues[Matrix.MTRANS_X],
                    matrixValues[Matrix.MTRANS_Y], step,
                    height, timestamp, strength);
            SerPath serPath = getSavePath();
            if (stampSave) {
                serPath.addSavePoint(point);
                hasSavedPoint = true;
            } else {
                serPath.addDrawPoint(point);
            }
        }

    }

}
