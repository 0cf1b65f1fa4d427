/*
 * A mutable holder for one stroke: its point list, ARGB color, width and PenType. These are set in
 * the constructor and read or replaced through getters and setters. The list is stored as given,
 * not copied, so later changes the caller makes to it show through getPointDataList.
 */
package com.miui.creation_sdk.multiengineview.sdk;

import com.miui.penengine.sdk.data.PenType;

import java.util.List;

public class CurveData {

    /** 笔迹类型。 */
    public PenType curveType;

    /** 绘制颜色（ARGB 整型，如 0xFF000000 黑、0xFFFF0000 红）。 */
    public int curveColor;

    /** 绘制线宽。 */
    public float curveWidth;

    /** 笔迹的点集。 */
    public List<PointData> pointDataList;

    public CurveData(
            final List<PointData> pointDataList,
            final int curveColor,
            final float curveWidth,
            final PenType curveType) {
        this.pointDataList = pointDataList;
        this.curveColor = curveColor;
        this.curveWidth = curveWidth;
        this.curveType = curveType;
    }

    public int getCurveColor() {
        return curveColor;
    }

    public PenType getCurveType() {
        return curveType;
    }

    public float getCurveWidth() {
        return curveWidth;
    }

    /**
     * Returns null if null was passed in. ContourHelper skips curves whose list is null or empty.
     */
    public List<PointData> getPointDataList() {
        return pointDataList;
    }

    public void setCurveColor(final int curveColor) {
        this.curveColor = curveColor;
    }

    public void setCurveType(final PenType curveType) {
        this.curveType = curveType;
    }

    public void setCurveWidth(final float curveWidth) {
        this.curveWidth = curveWidth;
    }

    /**
     * Replaces the reference itself; the old list is not changed.
     */
    public void setPointDataList(final List<PointData> pointDataList) {
        this.pointDataList = pointDataList;
    }

}
