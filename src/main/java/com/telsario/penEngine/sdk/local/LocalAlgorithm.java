/*
 * Adapts an EstimatedGenerator to AlgorithmInterface. create builds the generator and destroy
 * drops it; until create has run every public method returns null or does nothing. Estimate,
 * gesture and shape requests copy the caller's points, replay them into the generator as one down
 * followed by moves, then read a single result, wrapping gesture and shape results in the local
 * data classes. countDataPath instead flattens all stroke points into one list and asks the
 * generator for an outline sized by the widest pen.
 */
package com.telsario.penEngine.sdk.local;

import android.graphics.Path;

import com.dordabex.paintview.core.EstimatedGenerator;
import com.telsario.penEngine.impl_android.ent.EntInkStrokeImpl;
import com.telsario.penEngine.sdk.algorithm.AlgorithmInterface;
import com.telsario.penEngine.sdk.algorithm.GestureData;
import com.telsario.penEngine.sdk.algorithm.ShapeData;
import com.telsario.penEngine.sdk.algorithm.TouchPoint;
import com.telsario.penEngine.sdk.ent.EntInkPoint;
import com.telsario.penEngine.sdk.ent.EntInkStoke;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地算法实现.
 * <p>
 * 包括轨迹拟合、橡皮手势识别、图形矫正。
 */
public class LocalAlgorithm implements AlgorithmInterface {

    /**
     * 预估点算法实现类.
     */
    private EstimatedGenerator estimatedGenerator;

    @Override
    public void create() {
        estimatedGenerator = new EstimatedGenerator();
    }

    @Override
    public void destroy() {
        estimatedGenerator = null;
    }

    /**
     * 轨迹点存入预估器.
     * @param points 轨迹点
     */
    private void applyTouchEvents(List<TouchPoint> points) {
        // Precondition: the list is non-empty, which every caller checks first. The first point
        // goes in as a down event and each later point as a move carrying its history flag.
        TouchPoint point = points.get(0);
        estimatedGenerator.onTouchDownEvent(point.getX(), point.getY(), point.getPressure(),
                point.getTilt(), point.getOrientation(), point.getTime());
        int size = points.size();
        for (int i = 1; i < size; i++) {
            TouchPoint tempPoint = points.get(i);
            estimatedGenerator.onTouchMoveEvent(tempPoint.getX(), tempPoint.getY(),
                    tempPoint.getPressure(), tempPoint.getTilt(), tempPoint.getOrientation(),
                    tempPoint.getTime(), tempPoint.isHistory());
        }
    }

    /**
     * 设置view 大小，在使用前必须要有view 大小，预估点依赖view大小.
     * @param width 宽
     * @param height 高
     */
    @Override
    public void setViewSize(float width, float height) {
        if (!isReady()) {
            return;
        }
        // Sizes are truncated to int, so 1079.9 becomes 1079.
        estimatedGenerator.setViewWidth((int) width);
        estimatedGenerator.setViewHeight((int) height);
    }

    /**
     * 预估点算法是否初始化完成.
     * @return true 初始化完成 false 没有
     */
    private boolean isReady() {
        return estimatedGenerator != null;
    }

    /**
     * 计算预估点.
     * @param estimatedTime the estimated time
     * @param points        the points
     * @return 预估点
     */
    @Override
    public TouchPoint computeEstimatePoint(int estimatedTime, List<TouchPoint> points) {
        if (!isReady()) {
            return null;
        }
        // The replay runs on a copy, so later changes to the caller's list do not affect it.
        List<TouchPoint> newPoints = new ArrayList<>(points);
        if (newPoints.size() == 0) {
            return null;
        }
        applyTouchEvents(newPoints);
        estimatedGenerator.setEstimatedTime(estimatedTime);
        com.dordabex.paintview.core.TouchPoint estimatedPoints = estimatedGenerator.getEstimatedPoints();
        if (estimatedPoints == null) {
            return null;
        }
        // The generator's downTime becomes the returned point's time, history is false, and tilt
        // and orientation are set to 0 whatever the input points carried.
        TouchPoint point = new TouchPoint(estimatedPoints.x, estimatedPoints.y, estimatedPoints
                .pressure, estimatedPoints.downTime, false);
        point.setTilt(0);
        point.setOrientation(0);
        return point;
    }

    /**
     * 计算橡皮手势数据.
     * @param points the points
     * @return 橡皮手势数据
     */
    @Override
    public GestureData computeGestureData(List<TouchPoint> points) {
        if (!isReady()) {
            return null;
        }
        List<TouchPoint> newPoints = new ArrayList<>(points);
        if (newPoints.size() == 0) {
            return null;
        }
        applyTouchEvents(newPoints);
        // A null generator result is still wrapped; the wrapper then reports UNKNOWN with a null
        // path and point.
        return LocalGestureData.wrap(estimatedGenerator.getEraserGestureResult());
    }

    /**
     * 图形校正数据计算.
     *
     * @param points the points
     * @return 图形校正数据
     */
    @Override
    public ShapeData computeShapeData(List<TouchPoint> points) {
        if (!isReady()) {
            return null;
        }
        List<TouchPoint> newPoints = new ArrayList<>(points);
        if (newPoints.size() == 0) {
            return null;
        }
        applyTouchEvents(newPoints);
        return LocalShapeData.wrap(estimatedGenerator.getTrajectoryRecogResult());
    }

    /**
     * 生成笔迹.
     *
     * @param inkStrokes the ink strokes
     * @return the path
     */
    @Override
    public Path countDataPath(List<EntInkStoke> inkStrokes) {
        if (!isReady()) {
            return null;
        }
        List<com.dordabex.paintview.core.TouchPoint> points =
                new ArrayList<com.dordabex.paintview.core.TouchPoint>();
        float maxRadius = 0;
        for (EntInkStoke stroke : inkStrokes) {
            // Each stroke must be an EntInkStrokeImpl or the cast throws. The radius is the
            // largest pen size over all strokes, e.g. sizes 2 and 5 give 5, and with no strokes it
            // stays 0 and an empty point list is passed.
            maxRadius = Math.max(maxRadius,
                    ((EntInkStrokeImpl) stroke).getPenProp().
                            getPenSize());
            for (EntInkPoint p : stroke.getPoints()) {
                points.add(new com.dordabex.paintview.core.TouchPoint(p.getX(), p.getY()));
            }
        }
        return estimatedGenerator.extractOutLine(points, maxRadius);
    }
}
