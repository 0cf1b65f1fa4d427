/*
 * Rebuilds a cloud outline from a center, a rotation and any number of circular arcs parsed from
 * the recognizer's tokens. The arcs are joined in order into one closed path, which is rotated
 * about the center and then moved by the shared matrix.
 */
package xc.engine.core.algorithm.recognize.data;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 云朵：多弧线
 */
class RecognizeCloudData extends RecognizeData {

    /**
     * Reset at the start of each parse, so a failed parse makes getPathResult return null.
     */
    private boolean parasResult = false;

    /**
     * Cleared on each parse, so parsing again replaces the arcs rather than adding to them.
     */
    private List<Arc> arcs = new ArrayList<>();

    private float centerX = 0f;
    private float centerY = 0f;
    private float degree = 0f;

    @Override
    public Path getPathResult() {
        if (parasResult){
            Path path = new Path();
            for (Arc arc : arcs){
                RectF arcRectF = new RectF(arc.centerX - arc.radius, arc.centerY - arc.radius, arc.centerX + arc.radius, arc.centerY + arc.radius);
                // Path.arcTo adds a straight segment from the current point to each arc's start
                // when they differ, so any gaps between arcs become lines. Angles are in degrees.
                path.arcTo(arcRectF, arc.startAngle, arc.sweepAngle);
            }
            Matrix matrix = new Matrix();
            // The rotation is about the cloud center and is applied before close and before the
            // shared adjustment matrix.
            matrix.setRotate(degree, centerX, centerY);
            path.transform(matrix);
            path.close();
            path.transform(getMatrix());
            return path;
        }
        return null;
    }

    @Override
    public boolean parseResult(String[] result) {
        //per group = arc center x,y, rad, start angle , sweep angle
        //first 3 is circle x,y ,degree
        // the rest must be whole groups of 5
        parasResult = false;
        arcs.clear();
        // For example, 13 tokens give three header values and two arcs. Ten tokens fail because 7
        // is not a multiple of 5, and exactly three tokens fail as well.
        if (result.length > 3 && ((result.length - 3) % 5 == 0)){
            centerX = Float.parseFloat(result[0]);
            centerY = Float.parseFloat(result[1]);
            degree = Float.parseFloat(result[2]);
            for (int i = 3; i < result.length; i = i + 5){
                Arc arc = new Arc();
                arc.centerX = Float.parseFloat(result[i]);
                arc.centerY = Float.parseFloat(result[i + 1]);
                arc.radius = Float.parseFloat(result[i + 2]);
                arc.startAngle = Float.parseFloat(result[i + 3]);
                arc.sweepAngle = Float.parseFloat(result[i + 4]);
                arcs.add(arc);
            }
            parasResult = true;
        }
        return parasResult;
    }

    /**
     * Radius is half the diameter, so an arc's bounding square has sides of twice the radius.
     */
    public static class Arc{
        private float centerX;
        private float centerY;
        private float radius;//half of diameter
        private float startAngle;
        private float sweepAngle;
    }
}
