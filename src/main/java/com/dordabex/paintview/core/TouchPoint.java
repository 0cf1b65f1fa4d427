/*
 * Mutable record of one pen or touch sample: position, time, action, pressure, tilt, orientation,
 * and whether it is a historical sample. The constructors chain, so any field not given keeps the
 * defaults set by the no-argument constructor. Helpers compare points by position, measure
 * distance, test a point list against a Region, and format a point as text.
 */
package com.dordabex.paintview.core;

import android.graphics.Rect;
import android.graphics.Region;

import java.util.ArrayList;

public class TouchPoint {
    public float x;
    public float y;
    public long downTime;
    public int action;
    public float pressure;
    public float tilt;
    public float orientation;
    public boolean isHistory;


    @Override
    public boolean equals(Object o) {

        if (o instanceof TouchPoint) {
            TouchPoint touchPoint = (TouchPoint) o;

            // Equality looks only at x and y, each within 0.001. Time, pressure and the other
            // fields are ignored, so two samples at the same spot taken at different times are
            // equal.
            if ((Math.abs(touchPoint.x - x) <= 0.001) && (Math.abs(touchPoint.y - y) <= 0.001)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Defaults are pressure and tilt of 1.0, with every other field zero or false.
     */
    public TouchPoint() {
        this.x = 0.0f;
        this.y = 0.0f;
        this.downTime = 0;
        this.action = 0;
        this.pressure = 1.0f;
        this.tilt = 1.0f;
        this.orientation = 0.0f;
        this.isHistory = false;
    }

    public TouchPoint(float x, float y) {
        this();
        this.x = x;
        this.y = y;
    }
    public TouchPoint(float x, float y, float pressure) {
        this(x, y);
        this.pressure = pressure;
    }
    public TouchPoint(float x, float y, float pressure, float tilt, long downTime) {
        this(x, y, pressure);
        this.tilt = tilt;
        this.downTime = downTime;
        this.orientation = 0.0f;
        this.action = 0;
        this.isHistory = false;
    }

    public TouchPoint(float x, float y, float pressure, float tilt, long downTime, int action, boolean isHistory) {
        // Delegates with orientation set to 0.0.
        this(x, y, pressure, tilt, 0.0f, downTime, action, isHistory);
    }

    public TouchPoint(float x, float y, float pressure, float tilt, float orientation, long downTime) {
        this(x, y, pressure);
        this.tilt = tilt;
        this.downTime = downTime;
        this.orientation = orientation;
        this.action = 0;
        this.isHistory = false;
    }

    public TouchPoint(float x, float y, float pressure, float tilt, float orientation, long downTime, int action) {
        this(x, y, pressure, tilt, orientation, downTime);
        this.action = action;
    }

    public TouchPoint(float x, float y, float pressure, float tilt, float orientation, long downTime, int action, boolean isHistory) {
        this(x, y, pressure, tilt, orientation, downTime, action);
        this.isHistory = isHistory;
    }

    public TouchPoint(TouchPoint src) {
        this.x = src.x;
        this.y = src.y;
        this.downTime = src.downTime;
        this.action = src.action;
        this.pressure = src.pressure;
        this.tilt = src.tilt;
        this.orientation = src.orientation;
        this.isHistory = src.isHistory;
    }

    /**
     * 判断某个区域是否已经点集存在交集
     *
     * @param region
     * @param touchPointArrayList
     * @return
     */
    public static Boolean isCrossRegion(Region region, ArrayList<TouchPoint> touchPointArrayList) {
        // Each point is widened to a square from x-2 to x+2 and y-2 to y+2, truncated to int, so a
        // point at (10.7, 5.2) tests the rectangle 8,3 to 12,7. An empty list returns false.
        Rect rect = new Rect();
        float x, y;
        for (int i = 0; i < touchPointArrayList.size(); i++) {
            x = touchPointArrayList.get(i).x;
            y = touchPointArrayList.get(i).y;
            rect.set((int) (x - 2), (int) (y - 2), (int) (x + 2), (int) (y + 2));
            // The region is copied for every point because op overwrites its receiver with the
            // intersection. op returns true when that intersection is non-empty.
            Region hitRegion = new Region(region);
            boolean result = hitRegion.op(rect, Region.Op.INTERSECT);
            if (result) {
                return true;
            }
        }
        return false;
    }

    public float DistanceTo(TouchPoint p) {
        float dx = p.x - x;
        float dy = p.y - y;
        // Euclidean distance: from (0,0) to (3,4) this gives 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void set(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    public void set(float x, float y, float pressure, float tilt, float orienration) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.tilt = tilt;
        this.orientation = orienration;
    }

    /**
     * Tab-separated x, y, tilt, orientation and downTime. Pressure, action and isHistory are left
     * out.
     */
    public String toSimpleString() {
        StringBuilder builder = new StringBuilder();
        builder.append(x).append("\t");
        builder.append(y).append("\t");
        builder.append(tilt).append("\t");
        builder.append(orientation).append("\t");
        builder.append(downTime);
        return builder.toString();
    }

    @Override
    public String toString() {
        return "TouchPoint{" +
                "x=" + x +
                ", y=" + y +
                ", downTime=" + downTime +
                ", action=" + action +
                ", pressure=" + pressure +
                ", tilt=" + tilt +
                ", orientation=" + orientation +
                ", isHistory=" + isHistory +
                '}';
    }
}
