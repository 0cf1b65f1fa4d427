// Stand-in for the pen engine's trajectory estimator (stroke prediction, erase-gesture and shape
// recognition, stroke outlines), a native library that can't be had. It keeps the stroke it is fed
// but predicts no point and recognises no gesture or shape; the outline is the union of round pen
// tips at the stroke's points.
package com.dordabex.paintview.core;

import android.graphics.Path;

import java.util.List;

public class EstimatedGenerator {

    public void enableLog(boolean enable) {
    }

    public void setViewWidth(int width) {
    }

    public void setViewHeight(int height) {
    }

    public void setEngineScale(float scale) {
    }

    public void setEstimatedDpi(float dpi, int type) {
    }

    public void setEstimatedHistoryPointCount(int count) {
    }

    public void setEstimatedMiniTraceLength(int length) {
    }

    public void setEstimatedTime(int time) {
    }

    public void onTouchDownEvent(float x, float y, float pressure, float tilt, float orientation, long time) {
    }

    /** Returns whether a prediction is ready after this point: never, without the native estimator. */
    public boolean onTouchMoveEvent(float x, float y, float pressure, float tilt, float orientation, long time,
            boolean history) {
        return false;
    }

    public void onTouchUpEvent(float x, float y, float pressure, float tilt, long time) {
    }

    public TouchPoint getEstimatedPoints() {
        return null;
    }

    public GestureData getEraserGestureResult() {
        return null;
    }

    public RecognizeShapeData getTrajectoryRecogResult() {
        return null;
    }

    public Path extractOutLine(List<TouchPoint> points, float radius) {
        Path outline = new Path();
        for (TouchPoint point : points) {
            Path tip = new Path();
            tip.addCircle(point.x, point.y, radius, Path.Direction.CW);
            outline.op(tip, Path.Op.UNION);
        }
        return outline;
    }
}
