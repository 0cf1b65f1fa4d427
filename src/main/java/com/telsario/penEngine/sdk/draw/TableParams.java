package com.telsario.penEngine.sdk.draw;

/**
 * 表格参数.<br/>
 * 创建{@link DrawInterface}表格所需的参数。（当前仅支持快速创建表格使用）.
 */
public class TableParams {

    /**
     * 最大行数.
     */
    private int maxRowNumber;
    /**
     * 最大列数.
     */
    private int maxColumnNumber;
    /**
     * 单行最小高度.
     */
    private float miniRowHeight;
    /**
     * 单行最大高度.
     */
    private float maxRowHeight;
    /**
     * 单列最小宽度.
     */
    private float miniColumnWidth;
    /**
     * 单列最大宽度.
     */
    private float maxColumnWidth;
    /**
     * 水平方向允许单元格内容超出占位空间的最大值.
     */
    private float cellMarginHorizontal;
    /**
     * 垂直方向允许单元格内容超出占位空间的最大值.
     */
    private float cellMarginVertical;
    /**
     * 是否服从表格超出屏幕.
     */
    private boolean canTableOutScreen;

    /**
     * 获取最大行数.
     *
     * @return 最大行数
     */
    public int getMaxRowNumber() {
        // All fields stay 0 or false until the matching setter runs. Nothing here checks that
        // counts or sizes are positive.
        return maxRowNumber;
    }

    /**
     * 获取最大列数.
     *
     * @return 最大列数
     */
    public int getMaxColumnNumber() {
        return maxColumnNumber;
    }

    /**
     * 获取单行最小高度.
     *
     * @return 单行最小高度
     */
    public float getMiniRowHeight() {
        return miniRowHeight;
    }

    /**
     * 获取单行最大高度.
     *
     * @return 单行最大高度
     */
    public float getMaxRowHeight() {
        return maxRowHeight;
    }

    /**
     * 获取单列最小宽度.
     *
     * @return 单列最小宽度
     */
    public float getMiniColumnWidth() {
        return miniColumnWidth;
    }

    /**
     * 获取单列最大宽度.
     *
     * @return 单列最大宽度
     */
    public float getMaxColumnWidth() {
        return maxColumnWidth;
    }

    /**
     * 获取单元格水平边距.
     *
     * @return 单元格水平边距
     */
    public float getCellMarginHorizontal() {
        return cellMarginHorizontal;
    }

    /**
     * 获取单元格垂直边距.
     *
     * @return 单元格垂直边距
     */
    public float getCellMarginVertical() {
        return cellMarginVertical;
    }

    /**
     * 是否表格能已超出屏幕.
     *
     * @return true 服从表格超出屏幕 false 表格行列数超过屏幕则不能超出屏幕
     */
    public boolean isCanTableOutScreen() {
        return canTableOutScreen;
    }

    /**
     * * 设置表格大小.
     *
     * @param maxRowNumber    最大行数
     * @param maxColumnNumber 最大列数
     * @param canTableOutScreen        true 服从表格超出屏幕 false 表格行列数超过屏幕则不能超出屏幕
     */
    public void setTableSize(int maxRowNumber, int maxColumnNumber, boolean
            canTableOutScreen) {
        // The row limit, column limit and out-of-screen flag are set together, so changing one
        // means passing all three again.
        this.maxRowNumber = maxRowNumber;
        this.maxColumnNumber = maxColumnNumber;
        this.canTableOutScreen = canTableOutScreen;
    }

    /**
     * 设置列大小.
     *
     * @param miniColumnWidth 最小列宽
     * @param maxColumnWidth  最大列宽
     */
    public void setColumnSize(float miniColumnWidth, float maxColumnWidth) {
        // Minimum and maximum are stored as given. Their order is not checked, so a minimum above
        // the maximum is kept as is.
        this.miniColumnWidth = miniColumnWidth;
        this.maxColumnWidth = maxColumnWidth;
    }

    /**
     * 设置行大小.
     *
     * @param miniRowHeight 最小行高
     * @param maxRowHeight  最大行高
     */
    public void setRowSize(float miniRowHeight, float maxRowHeight) {
        // Same as the column sizes: no ordering or sign check is made.
        this.miniRowHeight = miniRowHeight;
        this.maxRowHeight = maxRowHeight;
    }

    /**
     * 设置边距.
     *
     * @param cellMarginHorizontal 水平边距
     * @param cellMarginVertical   垂直边距
     */
    public void setCellMargin(float cellMarginHorizontal, float cellMarginVertical) {
        // Per the field comments, margins are how far cell content may exceed its space, not
        // padding inside the cell.
        this.cellMarginHorizontal = cellMarginHorizontal;
        this.cellMarginVertical = cellMarginVertical;
    }

}
