/*
 * Holds a recognised polygon as its break points: parasResult fills the list from parameter
 * strings, and getPathResult joins the points in order into an open path moved by the shape's
 * matrix.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Arrays;

public class RecognizeShapePolygonData extends RecognizeShapeData {
    protected ArrayList<TouchPoint> breakPointsList = new ArrayList<>();

    @Override
    public Path getPathResult() {
        Path path = null;
        int sz = breakPointsList.size();
        // An empty point list gives a null path rather than an empty one.
        if (sz < 1) {
            return path;
        }

        path = new Path();
        TouchPoint p;
        for (int i = 0; i < sz; i++) {
            p = breakPointsList.get(i);
            if (0 == i) {//First point.
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.transform(this.getMatrix());
        return path;
    }

    @Override
    public boolean parasResult(String[] vParams, float fDensityScaleFactor) {
        // Field 0 is the shape type; positions and lengths are scaled, angles are not.
        String[] strResult = Arrays.copyOfRange(vParams, 1, vParams.length);
        boolean ret = false;
        // Values are read as x,y pairs, so an odd trailing value is dropped; for example, 5 values
        // after the type give 2 points.
        int len = strResult.length / 2;
        // Fewer than two coordinates add no points and return false.
        if (0 == len) {
            return ret;
        }
        for (int i = 0; i < len; ++i) {
            float x = scale(Float.parseFloat(strResult[i * 2]), fDensityScaleFactor);
            float y = scale(Float.parseFloat(strResult[i * 2 + 1]), fDensityScaleFactor);
            breakPointsList.add(new TouchPoint(x, y, 1.0f));
        }
        ret = true;

        return ret;
    }
}
