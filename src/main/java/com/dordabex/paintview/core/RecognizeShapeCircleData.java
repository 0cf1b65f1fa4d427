/*
 * Ellipse result of shape recognition: parasResult reads a center, width, height and rotation from
 * the recognizer's fields, and getPathResult turns them into an oval path rotated about its own
 * center and then moved by the shape's matrix.
 */
package com.dordabex.paintview.core;

import java.util.Arrays;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 椭圆数据
 */
public class RecognizeShapeCircleData extends RecognizeShapeData {

    /**
     * Center, full width and full height are in scaled view units; degree is the rotation in
     * degrees, applied about the center and never scaled.
     */
    private float centerX = 0f;
    private float centerY = 0f;
    private float height = 0f;
    private float width = 0f;
    private float degree = 0f;

    @Override
    public Path getPathResult() {
        // A zero or negative width or height gives no path. For center (100, 50), width 40 and
        // height 20, the oval's box runs from (80, 40) to (120, 60) before it is rotated.
        if (width > 0 & height > 0){
            Path path = new Path();
            RectF rectCircle = new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
            Path newPath = new Path();
            path.rewind();
            newPath.addOval(rectCircle, Path.Direction.CCW);
            Matrix matrix1=new Matrix();
            matrix1.postRotate(degree, centerX, centerY);
            path.addPath(newPath, matrix1);
            RectF boundsDrawRect = new RectF();
            path.computeBounds(boundsDrawRect, false);
            path.transform(getMatrix());
            return path;
        }
        return null;
    }

    @Override
    public boolean parasResult(String[] vParams, float fDensityScaleFactor) {
        // Field 0 is the shape type; positions and lengths are scaled, angles are not.
        String[] result = Arrays.copyOfRange(vParams, 1, vParams.length);
        // At least five values are needed after the type field; any values past the fifth are
        // ignored.
        if (result.length < 5){
            return false;
        }
        centerX = scale(Float.parseFloat(result[0]), fDensityScaleFactor);
        centerY = scale(Float.parseFloat(result[1]), fDensityScaleFactor);
        width = scale(Float.parseFloat(result[2]), fDensityScaleFactor);
        height = scale(Float.parseFloat(result[3]), fDensityScaleFactor);
        degree = Float.parseFloat(result[4]);
        return true;
    }
}
