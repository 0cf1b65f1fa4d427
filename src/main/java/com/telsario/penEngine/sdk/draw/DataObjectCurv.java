/*
 * Stroke object that exposes its samples as an ordered list of ink points.
 */
package com.telsario.penEngine.sdk.draw;

import com.telsario.penEngine.sdk.ent.EntInkPoint;

import java.util.List;

/**
 * 笔迹数据对象.
 */
public interface DataObjectCurv extends DataObject {
    List<EntInkPoint> getCurvPoints();
}
