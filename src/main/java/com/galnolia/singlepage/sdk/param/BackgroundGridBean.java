/*
 * Mutable holder for the background grid's look: a GridStyle plus a colour, a line size and
 * spacing, and a point size and spacing, each with its own getter and setter. Nothing is validated
 * or derived, and until a setter runs a field keeps its Java default, null for the style and 0 for
 * the rest. toString prints all six fields, which makes it handy in logs.
 */
package com.galnolia.singlepage.sdk.param;

import com.galnolia.penengine.sdk.operate.canvas.GridStyle;

public class BackgroundGridBean {

    /**
     * Stays null until setGridStyle is called, and toString then prints it as "null".
     */
    private GridStyle gridStyle;

    /**
     * No range checks: zero or negative sizes and spacings are stored exactly as given.
     */
    private float lineSize;
    private int color;
    private float pointSize;
    private float pointSpacing;
    private float lineSpacing;

    public int getColor() {
        return color;
    }

    public GridStyle getGridStyle() {
        return gridStyle;
    }

    public float getLineSize() {
        return lineSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getPointSize() {
        return pointSize;
    }

    public float getPointSpacing() {
        return pointSpacing;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGridStyle(GridStyle gridStyle) {
        this.gridStyle = gridStyle;
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    public void setPointSpacing(float pointSpacing) {
        this.pointSpacing = pointSpacing;
    }

    @Override
    public String toString() {
        return "BackgroundGridBean{" +
                "gridStyle=" + gridStyle +
                ", lineSize=" + lineSize +
                ", color=" + color +
                ", pointSize=" + pointSize +
                ", pointSpacing=" + pointSpacing +
                ", lineSpacing=" + lineSpacing +
                '}';
    }
}
