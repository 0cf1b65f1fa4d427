/*
 * Groups a stroke's line width with an array of AlgorithmPointList batches. The array is stored
 * and returned by reference, not copied. initId is native.
 */
package com.galnolia.penengine.sdk.operate.algorithm;

/**
 * algorithm stroke model
 */
public class AlgorithmStroke{

    public native static void initId();

    public float lineWidth;

    public AlgorithmPointList[] pointList;

    public float getLineWidth() {
        return lineWidth;
    }

    public AlgorithmPointList[] getPointList() {
        return pointList;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPointList(AlgorithmPointList[] pointList) {
        this.pointList = pointList;
    }
}
