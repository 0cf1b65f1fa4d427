/*
 * Holds one stroke sample as an immutable value: all four fields are final and set only by the
 * constructor, and the getters only read them back.
 */
package com.miui.creation_sdk.multiengineview.sdk;

/**
 * 笔迹中的一个采样点：坐标、时间与触摸动作类型（MotionEvent 的 actionMasked）。
 */
public class PointData {
    private final float x;
    private final float y;
    private final long time;
    private final int action;

    public PointData(float x, float y, long time, int action) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.action = action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public long getTime() {
        return time;
    }

    public int getAction() {
        return action;
    }
}
