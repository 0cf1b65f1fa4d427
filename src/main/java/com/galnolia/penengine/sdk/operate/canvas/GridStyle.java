/*
 * Enumerates seven background grid styles. Each carries an int code from 0 to 6, and
 * BackgroundInfo stores that code in place of the enum.
 */
package com.galnolia.penengine.sdk.operate.canvas;

public enum GridStyle {
    /**
     * 无网格
     */
    GRID_STYLE_NULL (0),
    /**
     * 横向直线网格
     */
    GRID_STYLE_SOLID_HORIZONTAL (1),
    /**
     * 纵向直线网格
     */
    GRID_STYLE_SOLID_VERTICAL (2),
    /**
     * 方格网格
     */
    GRID_STYLE_SOLID_GRID (3),
    /**
     * 点阵横向网格
     */
    GRID_STYLE_DASH_HORIZONTAL (4),
    /**
     * 点阵纵向网格
     */
    GRID_STYLE_DASH_VERTICAL (5),
    /**
     * 点阵方格网格
     */
    GRID_STYLE_DASH_GRID (6);

    /**
     * Set once by the constructor from the literal in each constant's declaration, such as 3 for
     * GRID_STYLE_SOLID_GRID.
     */
    public int value = 0;

    private GridStyle(int value)
    {
        this.value = value;
    }

    /**
     * Maps a code back to its constant with a switch that starts from GRID_STYLE_NULL. Any value
     * outside 1 to 6, such as 0, -1 or 7, keeps that default.
     */
    public static GridStyle getGridStyByValue(int value) {
        GridStyle style = GRID_STYLE_NULL;

        switch (value) {
            case 1:
                style = GRID_STYLE_SOLID_HORIZONTAL;
                break;
            case 2:
                style = GRID_STYLE_SOLID_VERTICAL;
                break;
            case 3:
                style = GRID_STYLE_SOLID_GRID;
                break;
            case 4:
                style = GRID_STYLE_DASH_HORIZONTAL;
                break;
            case 5:
                style = GRID_STYLE_DASH_VERTICAL;
                break;
            case 6:
                style = GRID_STYLE_DASH_GRID;
                break;
        }

        return style;
    }

    public int getValue() {
        return value;
    }
}
