/*
 * Keeps a selection outline in two parallel forms, an android Path and a list of TouchPoints, and
 * applies each move, scale or rotate to both so they stay aligned. startSelectPath begins an
 * outline, selectPathLineTo extends it, and the point list is what gets serialized.
 */
package xc.engine.operate.edit.select;

import android.graphics.Matrix;
import android.graphics.Path;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xc.engine.operate.touch.TouchPoint;

public class SelectTouchPoints {

    public Path mPath;
    public List<TouchPoint> mTouchPoints;

    public SelectTouchPoints() {
        mPath = new Path();
        mTouchPoints = new ArrayList<>();
    }

    /**
     * Writes 8 bytes per point, a float x and then a float y, and drops the time. An empty list
     * gives an empty array.
     */
    public static byte[] convertTouchPointsToByteArray(SelectTouchPoints selectTouchPoints) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        for (TouchPoint tp : selectTouchPoints.mTouchPoints) {
            dos.writeFloat(tp.getX());
            dos.writeFloat(tp.getY());
        }
        return baos.toByteArray();
    }

    /**
     * Replaces this outline with a new Path and new TouchPoint objects, so later transforms on
     * either copy leave the other unchanged.
     */
    public void copyTouchPoints(SelectTouchPoints selectPoints) {
        mPath = new Path(selectPoints.mPath);
        mTouchPoints.clear();
        for (TouchPoint point : selectPoints.mTouchPoints) {
            mTouchPoints.add(new TouchPoint(point.getX(), point.getY(), point.getTime()));
        }
    }

    public void doMove(float tx, float ty) {
        mPath.offset(tx, ty);
        for (TouchPoint point : mTouchPoints) {
            point.setX(point.getX() + tx);
            point.setY(point.getY() + ty);
        }
    }

    public void doScale(float centerX, float centerY, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, centerX, centerY);
        mPath.transform(matrix);
        for (TouchPoint point : mTouchPoints) {
            // Example: with centre (10,10) and sx 2, the point (15,10) becomes (20,10).
            point.setX((point.getX() - centerX) * sx + centerX);
            point.setY((point.getY() - centerY) * sy + centerY);
        }
    }

    public void doRotate(double degrees, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setRotate((float) degrees, px, py);
        mPath.transform(matrix);
        double arc = (float) Math.toRadians(-degrees);
        for (TouchPoint point : mTouchPoints) {
            float x2 = point.getX() - px;
            float y2 = point.getY() - py;
            // With arc = -degrees this gives x' = x·cos d − y·sin d and y' = x·sin d + y·cos d
            // about (px,py), the same turn the Matrix applies to the Path. For example, 90° about
            // (0,0) moves (1,0) to (0,1).
            float newX = (float) (x2 * Math.cos(arc) + Math.sin(arc) * y2 + px);
            float newY = (float) (-x2 * Math.sin(arc) + y2 * Math.cos(arc) + py);
            point.setX(newX);
            point.setY(newY);
        }
    }

    /**
     * Comes before selectPathLineTo, because a lineTo on a Path with no moveTo starts from (0,0).
     */
    public void startSelectPath(float x, float y) {
        mTouchPoints.add(new TouchPoint(x, y, System.currentTimeMillis()));
        mPath.moveTo(x, y);
    }

    public void selectPathLineTo(float x, float y) {
        mTouchPoints.add(new TouchPoint(x, y, System.currentTimeMillis()));
        mPath.lineTo(x, y);
    }
}
