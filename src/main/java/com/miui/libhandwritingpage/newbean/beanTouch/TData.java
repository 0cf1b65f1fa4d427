package com.miui.libhandwritingpage.newbean.beanTouch;

/**
 * One saved stroke point: position, time, and action (0 first point, 1 last point, 2 in between).
 */
public class TData {
    public float x;
    public float y;
    public long time;
    public int action;

    public TData(float x, float y, long time, int action) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.action = action;
    }
}
