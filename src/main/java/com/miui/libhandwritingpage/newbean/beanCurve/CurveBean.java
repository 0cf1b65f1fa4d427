/*
 * Holds one stroke's point list with its pen width, pen type, color and a shape flag, all public
 * and set once by the constructor.
 */
package com.miui.libhandwritingpage.newbean.beanCurve;

import com.miui.libhandwritingpage.newbean.beanTouch.TData;

import java.util.List;

import xc.engine.core.graphics.pen.PenType;

public class CurveBean {
    public boolean isShapeType;
    public List<TData> pointDataList;
    public int curveColor;
    public float curveWidth;
    public PenType curveType;

    /**
     * Keeps the given list reference as it is rather than copying it.
     */
    public CurveBean(List<TData> pointDataList, float curveWidth, PenType curveType, int curveColor, boolean isShapeType) {
        this.pointDataList = pointDataList;
        this.curveWidth = curveWidth;
        this.curveType = curveType;
        this.curveColor = curveColor;
        this.isShapeType = isShapeType;
    }
}
