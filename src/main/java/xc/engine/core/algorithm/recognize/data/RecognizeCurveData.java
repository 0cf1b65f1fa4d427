/*
 * Draws a smooth freehand curve through the inherited break points. Each quadratic segment uses
 * the previous point as its control and ends at the midpoint between that point and the current
 * one.
 */
package xc.engine.core.algorithm.recognize.data;

import android.graphics.Path;

/**
 * 任意曲线数据(无箭头)
 */
class RecognizeCurveData extends RecognizePolygonData {

    @Override
    public Path getPathResult() {
        Path path = null;
        int size = breakPointsList.size();
        // Fewer than two points gives null.
        if (size > 1){
            path = new Path();
            float beginX = 0.0f;
            float beginY = 0.0f;
            for(int i = 0; i < size; i++) {
                float x = breakPointsList.get(i).x;
                float y = breakPointsList.get(i).y;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    // Points (0,0), (10,0), (10,10) give quads ending at (5,0) and (10,5), so the
                    // path stops short of the last point.
                    path.quadTo(beginX, beginY, (x + beginX) / 2, (y + beginY) / 2);
                }
                beginX = x;
                beginY = y;
            }
            path.transform(getMatrix());
        }
        return path;
    }
}
