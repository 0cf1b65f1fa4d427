package com.miui.libhandwritingpage.newbean.beanTouch;

/**
 * One touch point of a selection: position and event time.
 */
public class TouchPosition {
    public float x;
    public float y;
    public long time;

    public TouchPosition(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
