/*
 * Holds one sampled point as two mutable float coordinates; the Bezier code reads them through
 * getX and getY and returns its results as new Points.
 */
package com.miui.note.algorithm.common;

/**
 * @description: 采样点
 */
public class Point {
    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
