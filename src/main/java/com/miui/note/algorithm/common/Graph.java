/*
 * Holds one recognized shape: its type, a private copy of the points it was built from, the fitted
 * output points, and named float parameters keyed by Params constants. Points are copied on the
 * way in and out. The fitted list and the parameter map are returned as live objects, so callers
 * can change them in place.
 */
package com.miui.note.algorithm.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description: 图形
 */
public class Graph {
    /**
     * 曲线内的采样点
     */
    private ArrayList<Point> points;
    /**
     * 图形类型
     */
    private GraphType type;

    /**
     * 拟合点
     */
    private ArrayList<Point> fittedPoints = new ArrayList<>();

    /**
     * 图形参数: 中心点,半径..
     */
    private Map<String, Float> params = new HashMap<>();


    public Graph(GraphType type, ArrayList<Point> points) {
        // A null type throws, while null points become an empty list.
        if (null == type) {
            throw new RuntimeException("graph type is not null");
        }
        this.type = type;
        if (null != points) {
            this.points = new ArrayList<>(points);
        } else {
            this.points = new ArrayList<>();
        }
    }

    public void setGraphParam(String key, Float value) {
        params.put(key, value);
    }

    public Map<String, Float> getParams() {
        return params;
    }

    public GraphType getType() {
        return type;
    }

    public ArrayList<Point> getPoints() {
        // ArrayList是引用类型, 只允许返回防御性拷贝
        return new ArrayList<>(points);
    }

    public void setFittedPoints(ArrayList<Point> fittedPoints) {
        this.fittedPoints = new ArrayList<>(fittedPoints);
    }

    public ArrayList<Point> getFittedPoints() {
        return fittedPoints;
    }


}
