/*
 * Lets the caller supply its own prediction: it feeds points in, asks for an estimate and clears
 * the points it fed.
 */
package com.telsario.penEngine.sdk.draw;

import com.telsario.penEngine.sdk.algorithm.TouchPoint;

/**
 * 调用方自定义的预测点算法.
 */
public interface EstimatedCallBack {
    void addPoint(TouchPoint point);

    TouchPoint getEstimatedPoint();

    void clearPoints();
}
