package com.dordabex.paintview.core;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * Insert-space gesture: the vertical stroke (two points) at which space is opened; its first point
 * is the insert position.
 */
public class GestureInsertSpaceData extends GestureData {
    @Override
    public boolean parseParams(String[] vParams, float fImageHeight) {
        if (vParams.length - 1 < 4) {
            return false;
        }
        float x0 = scale(Float.parseFloat(vParams[1]), fImageHeight);
        float y0 = scale(Float.parseFloat(vParams[2]), fImageHeight);
        float x1 = scale(Float.parseFloat(vParams[3]), fImageHeight);
        float y1 = scale(Float.parseFloat(vParams[4]), fImageHeight);
        pathResult = new Path();
        pathResult.moveTo(x0, y0);
        pathResult.lineTo(x1, y1);
        centerPosition = new PointF(x0, y0);
        return true;
    }
}
