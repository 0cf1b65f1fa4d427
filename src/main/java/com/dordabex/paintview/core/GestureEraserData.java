/*
 * Parses an erase gesture's four scaled coordinates into a clockwise rectangle path and its
 * center.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Erase gesture: the rectangle (left, top, right, bottom) whose ink is to be erased.
 */
public class GestureEraserData extends GestureData {
    @Override
    public boolean parseParams(String[] vParams, float fImageHeight) {
        // vParams[0] is skipped; fewer than four values after it return false with no fields
        // changed.
        if (vParams.length - 1 < 4) {
            return false;
        }
        RectF rect = new RectF(scale(Float.parseFloat(vParams[1]), fImageHeight),
                scale(Float.parseFloat(vParams[2]), fImageHeight),
                scale(Float.parseFloat(vParams[3]), fImageHeight),
                scale(Float.parseFloat(vParams[4]), fImageHeight));
        // Corners may come in any order: left 50, right 10 becomes 10 and 50, giving a positive
        // width.
        rect.sort();
        pathResult = new Path();
        pathResult.addRect(rect, Path.Direction.CW);
        centerPosition = new PointF(rect.centerX(), rect.centerY());
        return true;
    }
}
