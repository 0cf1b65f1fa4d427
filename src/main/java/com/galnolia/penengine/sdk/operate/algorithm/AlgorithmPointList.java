/*
 * Carries one batch of stroke points as three float arrays (x, y, width) plus two int offsets,
 * with getters, setters and a toString. Every setter stores the caller's array and every getter
 * returns that same array, so edits made by either side show up in the other. Nothing here checks
 * that the arrays share a length. initId is native.
 */
package com.galnolia.penengine.sdk.operate.algorithm;

import java.util.Arrays;

public class AlgorithmPointList {

    public native static void initId();

    public int mutableOffset;

    public int predictOffset;

    /**
     * This reference is shared with callers. It is not copied on set or get.
     */
    public float[] x;

    public float[] y;

    public float[] width;

    public int getMutableOffset() {
        return mutableOffset;
    }

    public int getPredictOffset() {
        return predictOffset;
    }

    public float[] getWidth() {
        return width;
    }

    public float[] getX() {
        return x;
    }

    public float[] getY() {
        return y;
    }

    public void setMutableOffset(int mutableOffset) {
        this.mutableOffset = mutableOffset;
    }

    public void setPredictOffset(int predictOffset) {
        this.predictOffset = predictOffset;
    }

    public void setWidth(float[] width) {
        this.width = width;
    }

    public void setX(float[] x) {
        this.x = x;
    }

    public void setY(float[] y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null array as "null", so this also works before the arrays are
        // set. It prints every element, so long strokes give long strings.
        return "AlgorithmPointList{" +
                "mutableOffset=" + mutableOffset +
                ", predictOffset=" + predictOffset +
                ", x=" + Arrays.toString(x) +
                ", y=" + Arrays.toString(y) +
                ", width=" + Arrays.toString(width) +
                '}';
    }
}
