/*
 * Turns a select gesture's coordinate pairs into a polyline, closed unless it is a line, and
 * centers it on its bounds.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Select gesture: the outline drawn around (circle, rectangle) or under (line) the ink to select,
 * as a list of x, y pairs.
 */
public class GestureSelectData extends GestureData {
    private final boolean isCircle;
    private final boolean isLine;

    public GestureSelectData(boolean isCircle, boolean isLine) {
        this.isCircle = isCircle;
        this.isLine = isLine;
    }

    @Override
    public boolean parseParams(String[] vParams, float fImageHeight) {
        // Field 0 is skipped and an odd trailing value is dropped, so 6 fields give 2 points;
        // under two points fails.
        int pointCount = (vParams.length - 1) / 2;
        if (pointCount < 2) {
            return false;
        }
        pathResult = new Path();
        for (int i = 0; i < pointCount; i++) {
            float x = scale(Float.parseFloat(vParams[i * 2 + 1]), fImageHeight);
            float y = scale(Float.parseFloat(vParams[i * 2 + 2]), fImageHeight);
            if (i == 0) {
                pathResult.moveTo(x, y);
            } else {
                pathResult.lineTo(x, y);
            }
        }
        if (!isLine) {
            // Closing joins the last point back to the first point.
            pathResult.close();
        }
        RectF bounds = new RectF();
        // Exact bounds set the center: points (0,0) and (10,4) give (5,2).
        pathResult.computeBounds(bounds, true);
        centerPosition = new PointF(bounds.centerX(), bounds.centerY());
        return true;
    }
}
