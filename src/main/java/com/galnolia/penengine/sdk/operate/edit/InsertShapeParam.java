/*
 * Holds the line and fill styling for an inserted shape: line type, line and fill colors, their
 * separate alphas and the line width. Plain getters and setters read and write the public fields.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class InsertShapeParam {
    /**
     * Starts at 0, which is the value of SHAPE_LINE_SOLID. The other fields start at Java
     * defaults, so colors, alphas and lineSize are all 0 until set.
     */
    public int lineType = 0;
    public int lineColor;
    public int lineAlpha;
    public int fillColor;
    public int fillAlpha;
    public float lineSize;

    public static native void initId();
    /**
     * The annotation declares no members, so it marks the parameter of setLineType while the
     * compiler still accepts any int.
     */
    public @interface ShapeLineType{}

    public static final int  SHAPE_LINE_SOLID=0;
    public static final int SHAPE_LINE_DOTTED =1;
    public int getFillAlpha() {
        return fillAlpha;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getLineAlpha() {
        return lineAlpha;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineSize() {
        return lineSize;
    }

    public int getLineType() {
        return lineType;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setLineAlpha(int lineAlpha) {
        this.lineAlpha = lineAlpha;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }

    public void setLineType(@ShapeLineType int lineType) {
        this.lineType = lineType;
    }
}
