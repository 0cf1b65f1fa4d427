/*
 * Keeps a stroke's points in unscaled coordinates and turns its first two points into a
 * capsule-shaped Path at the current scale. addPoint divides by the scale, and buildPath and
 * getBounds multiply back, so translate, rotate and scale all work in the unscaled space. Each
 * transform edits points in place and then rebuilds the cached path.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PenStroke {

    public static class StrokePoint {
        public float x;
        public float y;

        public StrokePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public StrokePoint(StrokePoint stroke) {
            this.x = stroke.x;
            this.y = stroke.y;
        }

    }

    private List<StrokePoint> points;

    private float scale;
    private float width;
    private Path path;

    public PenStroke(float width, float scale) {
        this.points = new ArrayList<>();
        this.width = width;
        this.path = new Path();
        this.scale = scale;
    }

    /**
     * Every point is duplicated and the path copied, so transforming the copy leaves the source
     * stroke unchanged.
     */
    public PenStroke(PenStroke stroke) {
        this.width = stroke.width;
        this.scale = stroke.scale;
        this.path = new Path(stroke.path);
        this.points = new ArrayList<>();
        for(StrokePoint stroke1 : stroke.points) {
            points.add(new StrokePoint(stroke1));
        }
    }

    /**
     * Needs at least two points, since get(1) throws otherwise, and ignores any after the second.
     * The width acts as the radius, so the stroke is 2 * width * scale thick.
     */
    private Path buildPath() {
        float r = width * scale;

        float x1 = points.get(0).x * scale;
        float y1 = points.get(0).y * scale;
        float x2 = points.get(1).x * scale;
        float y2 = points.get(1).y * scale;

        // (dx, dy) is the segment's normal of length r. Example: points (0,0) and (10,0), width 2,
        // scale 1 give theta = pi, dx ≈ 0 and dy = -2, so the quad runs through (0,2), (10,2),
        // (10,-2), (0,-2).
        double lineTheta = Math.atan2(y1 - y2, x1 - x2);
        double capTheta = -lineTheta;

        float dx = (float) (r * Math.sin(capTheta));
        float dy = (float) (r * Math.cos(capTheta));

        this.path = new Path();
        this.path.moveTo(x1 - dx, y1 - dy);
        this.path.lineTo(x2 - dx, y2 - dy);
        this.path.lineTo(x2 + dx, y2 + dy);
        this.path.lineTo(x1 + dx, y1 + dy);
        this.path.close();
        this.path.addCircle(x1, y1, r, Path.Direction.CCW);

        this.path.addCircle(x2, y2, r, Path.Direction.CCW);

        // Returns a copy, while the field keeps the built path for getPath.
        return new Path(this.path);
    }

    public float getScale() {
        return scale;
    }

    /**
     * Only a changed scale rebuilds the path. This is synchronized with getPath(), which reads the path.
     */
    public synchronized void setDrawingRatio(float scale) {
        if (scale != this.scale) {
            this.scale = scale;
            buildPath();
        }
    }

    /**
     * At scale 2 a touch at (100, 40) is stored as (50, 20).
     */
    public void addPoint(float x, float y) {
        this.points.add(new StrokePoint(x / scale, y / scale));
    }

    /**
     * Center is in unscaled point space; 90 degrees moves a point one unit right of the center to
     * one unit above it (y decreasing).
     */
    public void rotate(final float centerX, final float centerY, final double degrees) {
        Iterator<StrokePoint> iterator = this.points.iterator();

        while (iterator.hasNext()) {
            StrokePoint point = iterator.next();
            float x = point.x;
            float y = point.y;
            double radians = (float) Math.toRadians(degrees);

            float newX = (float) ((x - centerX) * Math.cos(radians) + (y - centerY) * Math.sin(radians) + centerX);
            float newY = (float) (-(x - centerX) * Math.sin(radians) + (y - centerY) * Math.cos(radians) + centerY);
            point.x = newX;
            point.y = newY;
        }

        buildPath();
    }

    /**
     * x = 2 turns a point 3 units right of the center into one 6 units right.
     */
    public void scale(float centerX, float centerY, float x, float y) {
        Iterator<StrokePoint> iterator = this.points.iterator();

        while (iterator.hasNext()) {
            StrokePoint point = iterator.next();
            float originX = point.x;
            float originY = point.y;
            float mX = ((originX - centerX) * x) + centerX;
            float mY = ((originY - centerY) * y) + centerY;
            point.x = mX;
            point.y = mY;
        }

        buildPath();
    }

    /**
     * A non-empty cache is returned as the instance itself, not a copy.
     */
    public synchronized Path getPath() {
        if (this.path == null || this.path.isEmpty()) {
            return this.buildPath();
        }
        return this.path;
    }

    public void translate(float eX, float eY) {
        Iterator<StrokePoint> iterator = this.points.iterator();

        while (iterator.hasNext()) {
            StrokePoint point = iterator.next();
            float x = point.x + eX;
            float y = point.y + eY;
            point.x = x;
            point.y = y;
        }

        this.buildPath();
    }

    /**
     * Pads the first two points' box by r on every side to match the capsule. Example: (0,0) and
     * (10,0), width 2, scale 1 give (-2, -2, 12, 2).
     */
    public RectF getBounds() {
        float x1 = this.points.get(0).x * scale;
        float y1 = this.points.get(0).y * scale;
        float x2 = this.points.get(1).x * scale;
        float y2 = this.points.get(1).y * scale;
        float r = width * scale;

        float left = Math.min(x2, x1);
        float top = Math.min(y2, y1);
        float right = Math.max(x2, x1);
        float bottom = Math.max(y2, y1);

        return new RectF(left - r, top - r, right + r, bottom + r);
    }
}
