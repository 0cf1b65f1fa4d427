/*
 * Holds a recognized polygon as a list of corner points parsed from x,y string pairs, and rebuilds
 * it as a polyline mapped through getMatrix().
 */
package xc.engine.core.algorithm.recognize.data;

import android.graphics.Path;

import java.util.ArrayList;

import xc.engine.core.algorithm.TouchPoint;

class RecognizePolygonData extends RecognizeData {
    /**
     * Replaced on each parseResult; getPathResult reads it in list order.
     */
    protected ArrayList<TouchPoint> breakPointsList = new ArrayList<>();

    @Override
    public Path getPathResult() {
        Path path = null;
        int sz = breakPointsList.size();
        // With no points, null is returned; a single point yields a path that holds only a moveTo.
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
        // No close() is added, so the last point is joined back to the first only if the list
        // repeats it.
        path.transform(this.getMatrix());
        return path;
    }

    @Override
    public boolean parseResult(String[] strResult) {
        boolean ret = false;
        breakPointsList.clear();
        int len = strResult.length / 2;
        if (0 == len) {
            return ret;
        }
        // Points from earlier calls are dropped. A trailing odd value is ignored, and fewer than
        // two values return false.
        for (int i = 0; i < len; ++i) {
            float x = Float.parseFloat(strResult[i * 2]);
            float y = Float.parseFloat(strResult[i * 2 + 1]);
            breakPointsList.add(new TouchPoint(x, y, 1.0f));
        }
        ret = true;

        return ret;
    }
}
