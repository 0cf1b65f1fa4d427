/*
 * Describes a page background: a grid style code, background and grid colors, line and point
 * widths and spacings, a grid start point and a visible rectangle. The constructor sets the
 * defaults, and the getters and setters read and write the public fields directly. Only the grid
 * style is converted: it is stored as GridStyle.value and turned back into an enum on read. initId
 * is native.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * background information
 */
public class BackgroundInfo {

    public native static void initId();

    /**
     * Held as an int code. getGridStyle maps it back through getGridStyByValue, so an out-of-range
     * number such as 9 reads back as GRID_STYLE_NULL.
     */
    public int gridStyle;

    public int bgColor;

    public int gridColor;

    public float lineWidth;

    public float pointWidth;

    public float lineSpacing;

    public float pointSpacing;

    public PointF gridStartPoint;

    public android.graphics.Rect bgVisibleRect;

    /**
     * Defaults are a white background, no grid, zero widths, line spacing 100 and point spacing
     * 50. The point and rectangle start as new zeroed objects, so their getters return non-null
     * until a setter stores null.
     */
    public BackgroundInfo(){
        super();
        gridStyle = GridStyle.GRID_STYLE_NULL.value;
        bgColor = Color.WHITE;
        gridColor = 0;
        lineWidth = 0f;
        pointWidth = 0f;
        lineSpacing = 100f;
        pointSpacing = 50f;
        gridStartPoint = new PointF();
        bgVisibleRect = new android.graphics.Rect();
    }

    public int getBgColor() {
        return bgColor;
    }

    public Rect getBgVisibleRect() {
        return bgVisibleRect;
    }

    public int getGridColor() {
        return gridColor;
    }

    public PointF getGridStartPoint() {
        return gridStartPoint;
    }

    public GridStyle getGridStyle() {
        return GridStyle.getGridStyByValue(gridStyle);
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getPointSpacing() {
        return pointSpacing;
    }

    public float getPointWidth() {
        return pointWidth;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Stores the caller's Rect itself rather than a copy, so later changes to that Rect show up
     * here. The same holds for setGridStartPoint.
     */
    public void setBgVisibleRect(Rect bgVisibleRect) {
        this.bgVisibleRect = bgVisibleRect;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setGridStartPoint(PointF gridStartPoint) {
        this.gridStartPoint = gridStartPoint;
    }

    /**
     * A null argument throws NullPointerException when .value is read.
     */
    public void setGridStyle(GridStyle gridStyle) {
        this.gridStyle = gridStyle.value;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPointSpacing(float pointSpacing) {
        this.pointSpacing = pointSpacing;
    }

    public void setPointWidth(float bgPointWidth) {
        this.pointWidth = bgPointWidth;
    }

    @Override
    public String toString() {
        return "BackgroundInfo{" +
                "gridStyle=" + gridStyle +
                ", bgColor=" + bgColor +
                ", gridColor=" + gridColor +
                ", lineWidth=" + lineWidth +
                ", pointWidth=" + pointWidth +
                ", lineSpacing=" + lineSpacing +
                ", pointSpacing=" + pointSpacing +
                ", gridStartPoint=" + gridStartPoint +
                ", bgVisibleRect=" + bgVisibleRect +
                '}';
    }
}
