/*
 * Holds one mutable pen sample: a position, a timestamp t, an action that is down, move or up, and
 * an id. The down, move and up methods overwrite position, time and action in place and return the
 * same instance, so one object can be refilled for each event of a stroke.
 */
package com.galnolia.HTREngine.sdk;

public class RecognizePoint {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_UP = 2;

    public float x = 0;
    public float y = 0;
    public long t;
    /**
     * Up is the default, so points built by the no-argument and three-argument constructors count
     * as up.
     */
    public int action = ACTION_UP;
    public long id;

    public RecognizePoint() {
    }

    public RecognizePoint(float x, float y, long t) {
        this.x = x;
        this.y = y;
        this.t = t;
    }

    public RecognizePoint(float x, float y, long t, int action) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.action = action;
    }

    public RecognizePoint down(float x, float y, long t) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.action = ACTION_DOWN;
        return this;
    }

    public RecognizePoint move(float x, float y, long t) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.action = ACTION_MOVE;
        return this;
    }

    public RecognizePoint up(float x, float y, long t) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.action = ACTION_UP;
        return this;
    }

    /**
     * Shifts the point in place and keeps t and action unchanged.
     */
    public void offset(float dx, float dy) {
        this.x = this.x + dx;
        this.y = this.y + dy;
    }

    @Override
    public String toString() {
        return "RecognizePoint{" +
                "ACTION_DOWN=" + ACTION_DOWN +
                ", ACTION_MOVE=" + ACTION_MOVE +
                ", ACTION_UP=" + ACTION_UP +
                ", x=" + x +
                ", y=" + y +
                ", t=" + t +
                ", action=" + action +
                ", id=" + id +
                '}';
    }
}
