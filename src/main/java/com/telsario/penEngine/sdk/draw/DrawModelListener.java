/*
 * Draw-module callbacks for a finished path load, a region to redraw and a step change;
 * LocalDrawEngineListener can pass null for the rectangle and for the object.
 */
package com.telsario.penEngine.sdk.draw;

import android.graphics.RectF;

/**
 * 绘图模块回调.
 */
public interface DrawModelListener {
    void onPathLoaded();

    void onRefreshWindow(RectF rectF);

    void onStepChanged(int stepCount, DataObject dataObject);
}
