/*
 * Holds a style value plus separate portrait and landscape grid values, all in public mutable
 * fields.
 */
package com.miui.handwriting.common.data.bean;

public class CanvasBgBean {
    public int gridLand;
    public int gridPortrait;
    public int style;

    /**
     * The arguments run style, portrait, landscape, which is not the order the fields are declared
     * in.
     */
    public CanvasBgBean(int style, int gridPortrait, int gridLand) {
        this.style = style;
        this.gridPortrait = gridPortrait;
        this.gridLand = gridLand;
    }
}
