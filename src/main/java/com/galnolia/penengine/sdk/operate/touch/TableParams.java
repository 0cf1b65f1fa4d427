/*
 * Holds the limits used for smart table building: column width and row height ranges, maximum row
 * and column counts, spacing between rows and columns, a line crossing offset, and whether the
 * table may grow or extend past the page. The constructor fills in working defaults and the
 * setters change single fields.
 */
package com.galnolia.penengine.sdk.operate.touch;

public class TableParams {

    /**
     * Implemented in native code; the class declares no Java body for it.
     */
    public static native void initId();

    //最小列宽
    public float minColumnWidth;
    //最大列宽
    public float maxColumnWidth;
    //最小行高
    public float minRowHeight;
    //最大行高
    public float maxRowHeight;
    //最大行
    public int maxRowCount;
    //最大列
    public int maxColumnCount;
    //列间距
    public float columnSpcing;
    //行间距
    public float rowSpcing;
    /**
    * 相交线消除算法的线性偏移量（相交时长度的偏移量）
    *   <0 ：点延线段反向
    *   >0：点延线段正向
    *   标准状态为：0——一点不偏移
    * */
    public float lineCrossOffset;
    //是否可以扩展，或者缩放
    public boolean canExpand;
    //是否可以超出页
    public boolean canTableOutScreen;

    /**
     * Defaults allow columns from 50 to 700 wide and rows from 50 to 400 high, at most 12 rows by
     * 6 columns, 20 spacing both ways, no crossing offset, and a table that can expand and leave
     * the page.
     */
    public TableParams(){
        //最小列宽
        minColumnWidth = 50;
        //最大列宽
        maxColumnWidth = 700;
        //最小行高
        minRowHeight = 50;
        //最大行高
        maxRowHeight = 400;
        //最大行
        maxRowCount = 12;
        //最大列
        maxColumnCount = 6;
        //列间距
        columnSpcing = 20;
        //行间距
        rowSpcing = 20;
        //相交线消除算法的线性偏移量
        lineCrossOffset = 0;
        //是否可以扩展，或者缩放
        canExpand = true;
        // Unlike the other defaults above, this one has no comment; the field comment describes
        // it.
        canTableOutScreen = true;
    }

    public float getColumnSpcing() {
        return columnSpcing;
    }

    public float getLineCrossOffset() {
        return lineCrossOffset;
    }

    public int getMaxColumnCount() {
        return maxColumnCount;
    }

    public float getMaxColumnWidth() {
        return maxColumnWidth;
    }

    public int getMaxRowCount() {
        return maxRowCount;
    }

    public float getMaxRowHeight() {
        return maxRowHeight;
    }

    public float getMinColumnWidth() {
        return minColumnWidth;
    }

    public float getMinRowHeight() {
        return minRowHeight;
    }

    public float getRowSpcing() {
        return rowSpcing;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public boolean isCanTableOutScreen() {
        return canTableOutScreen;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public void setCanTableOutScreen(boolean canTableOutScreen) {
        this.canTableOutScreen = canTableOutScreen;
    }

    /**
     * Stores the value as given; no setter here checks it against any other field.
     */
    public void setColumnSpcing(float columnSpcing) {
        this.columnSpcing = columnSpcing;
    }

    public void setLineCrossOffset(float lineCrossOffset) {
        this.lineCrossOffset = lineCrossOffset;
    }

    /**
     * Stores the count as given; it is not checked against maxRowCount or the width range.
     */
    public void setMaxColumnCount(int maxColumnCount) {
        this.maxColumnCount = maxColumnCount;
    }

    public void setMaxColumnWidth(float maxColumnWidth) {
        this.maxColumnWidth = maxColumnWidth;
    }

    public void setMaxRowCount(int maxRowCount) {
        this.maxRowCount = maxRowCount;
    }

    public void setMaxRowHeight(float maxRowHeight) {
        this.maxRowHeight = maxRowHeight;
    }

    /**
     * A minimum above the current maximum is kept as given; with the 700 default maximum, 800
     * leaves a range with no valid width.
     */
    public void setMinColumnWidth(float minColumnWidth) {
        this.minColumnWidth = minColumnWidth;
    }

    /**
     * Like the column limits, this is not checked against maxRowHeight.
     */
    public void setMinRowHeight(float minRowHeight) {
        this.minRowHeight = minRowHeight;
    }

    public void setRowSpcing(float rowSpcing) {
        this.rowSpcing = rowSpcing;
    }

    /**
     * Prints all eleven settings in field order.
     */
    @Override
    public String toString() {
        return "TableParams{" +
                "minColumnWidth=" + minColumnWidth +
                ", maxColumnWidth=" + maxColumnWidth +
                ", minRowHeight=" + minRowHeight +
                ", maxRowHeight=" + maxRowHeight +
                ", maxRowCount=" + maxRowCount +
                ", maxColumnCount=" + maxColumnCount +
                ", columnSpcing=" + columnSpcing +
                ", rowSpcing=" + rowSpcing +
                ", lineCrossOffset=" + lineCrossOffset +
                ", canExpand=" + canExpand +
                ", canTableOutScreen=" + canTableOutScreen +
                '}';
    }
}
