/*
 * Integer codes for page background ruling styles, running from blank (0) to dashed horizontal
 * lines (4).
 */
package com.miui.handwriting.common.data.dataset;

public class BackgroundStyle {
    /** 空白 */
    public static final int GRID_STYLE_NULL = 0;
    /** 实线本 */
    public static final int GRID_STYLE_SOLID_HORIZONTAL = 1;
    public static final int GRID_STYLE_SOLID_VERTICAL = 2;
    /** 方格本 */
    public static final int GRID_STYLE_SOLID_GRID = 3;
    /** 虚线本 */
    public static final int GRID_STYLE_DASH_HORIZONTAL = 4;
}
