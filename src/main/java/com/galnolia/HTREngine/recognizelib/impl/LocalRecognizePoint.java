/*
 * Mutable point record. The constructor fills in position, time and pen action, and each setter
 * overwrites one field in place, so a single instance can be reused for the next sample.
 */
package com.galnolia.HTREngine.recognizelib.impl;

import com.galnolia.HTREngine.recognizelib.sdk.RecognizePoint;

/**
 * A point handed to the recognition engine: position, time, stroke id and pen action.
 */
public class LocalRecognizePoint implements RecognizePoint {
    private float x;
    private float y;
    private long t;
    /**
     * The constructor leaves this unset, so it holds 0 until setId is called.
     */
    private long id;
    private int action;

    /**
     * Coordinates are stored as given, as floats, with no rounding.
     */
    public LocalRecognizePoint(float x, float y, long t, int action) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.action = action;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setX(float x) {
        this.x = x;
    }

    @Override
    public void setY(float y) {
        this.y = y;
    }

    @Override
    public void setT(long t) {
        this.t = t;
    }

    @Override
    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getT() {
        return t;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }
}
