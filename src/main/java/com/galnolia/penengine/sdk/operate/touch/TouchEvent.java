/*
 * Holds one pointer's batch of touch points for the native engine, with a count, a touch id, an
 * engine tool type and an offset. Loading the class calls the native initId once.
 */
package com.galnolia.penengine.sdk.operate.touch;

import android.view.MotionEvent;

public class TouchEvent {

    /**
     * Engine tool codes differ from the MotionEvent tool type constants; setTooltype converts
     * between them.
     */
    public static final int TYPE_STYLUS = 0;
    public static final int TYPE_FINGER = 1;

    static {
        initId();    // jni
    }

    /**
     * 初始化函数
     */
    public static native void initId();


    public TouchPoint[] touchPoints;
    /**
     * The constructors take count as given; only setTouchPoints derives it from the array.
     */
    public int count;
    public int touchId;
    public int tooltype = TYPE_STYLUS;

    /**
     * Stays -1 until setOffset is called.
     */
    public int offset = -1;

    /**
     * The touch id defaults to TouchId.Id_0 and the tool type stays stylus.
     */
    public TouchEvent(TouchPoint[] touchPoints, int count) {
        this.touchPoints = touchPoints;
        this.count = count;
        touchId = TouchId.Id_0.getValue();
    }
    public TouchEvent(TouchPoint[] touchPoints, int count, int touchId, int tooltype) {
        this.touchPoints = touchPoints;
        this.count = count;
        this.touchId = touchId;
        this.setTooltype(tooltype);
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public int getTouchId() {
        return touchId;
    }

    public TouchPoint[] getTouchPoints() {
        return touchPoints;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * MotionEvent stylus gives TYPE_STYLUS and finger gives TYPE_FINGER; any other tool type
     * leaves the current value unchanged.
     */
    public void setTooltype(int tooltype) {
        if (tooltype == MotionEvent.TOOL_TYPE_STYLUS){
            this.tooltype = TYPE_STYLUS;
        } else if (tooltype == MotionEvent.TOOL_TYPE_FINGER) {
            this.tooltype = TYPE_FINGER;
        }
    }

    public void setTouchId(int touchId) {
        this.touchId = touchId;
    }

    public void setTouchPoints(TouchPoint[] touchPoints) {
        this.touchPoints = touchPoints;
        // A null array gives a count of 0.
        count = touchPoints == null ? 0 : touchPoints.length;
    }

    @Override
    public String toString() {
        return "TouchEvent{" +
                "offset=" + offset +
                " touchPoints len=" + (touchPoints==null?0:touchPoints.length) +
                ", count=" + count +
                ", touchId=" + touchId +
                ", tooltype=" + tooltype +
                '}';
    }
}
