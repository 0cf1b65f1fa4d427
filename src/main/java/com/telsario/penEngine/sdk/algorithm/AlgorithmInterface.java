/*
 * Declares the contract that turns touch input into results: an estimated TouchPoint from a point
 * list and an int lead time, GestureData and ShapeData from point lists, and one Path from ink
 * strokes.
 */
package com.telsario.penEngine.sdk.algorithm;

import android.graphics.Path;

import com.telsario.penEngine.sdk.ent.EntInkStoke;

import java.util.List;

/**
 * 算法模块: 预测点、手势与图形识别、笔迹轮廓.
 */
public interface AlgorithmInterface {
    void create();

    void destroy();

    void setViewSize(float width, float height);

    TouchPoint computeEstimatePoint(int estimatedTime, List<TouchPoint> points);

    GestureData computeGestureData(List<TouchPoint> points);

    ShapeData computeShapeData(List<TouchPoint> points);

    Path countDataPath(List<EntInkStoke> inkStrokes);
}
