/*
 * Carries one multi-pointer touch event in engine form: an action code, the index of the pointer
 * that caused it, flags, and one entry per pointer with its tool type, id and sampled points.
 */
package com.galnolia.penengine.sdk.operate.touch;

import java.util.Arrays;

public class KspMotionEvent {
    public int action;

    public int actionIndex;

    public int flags;

    public TouchMotionEvent[] touchMotionEvents;

    public int getAction() {
        return action;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    /**
     * No masking is applied: the stored action is returned as is, the same value getAction gives.
     */
    public int getActionMasked() {
        return action;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Counts array entries, so a null array gives 0 and an empty array also gives 0.
     */
    public int getPointerCount(){
        if(touchMotionEvents == null){
            return 0;
        }else{
            return touchMotionEvents.length;
        }
    }

    public TouchMotionEvent[] getTouchMotionEvents() {
        return touchMotionEvents;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setTouchMotionEvents(TouchMotionEvent[] touchMotionEvents) {
        this.touchMotionEvents = touchMotionEvents;
    }

    @Override
    public String toString() {
        // flags are left out of this text.
        return "KspMotionEvent{" +
                "action=" + action +
                ", actionIndex=" + actionIndex +
                ", touchMotionEvents=" + Arrays.toString(touchMotionEvents) +
                '}';
    }

    /**
     * One pointer's share of the event: its tool type, id, an offset and the points sampled for
     * it.
     */
    public static class TouchMotionEvent{
        public int toolType;
        public int pointerId;
        /**
         * Stays -1 until setOffset is called.
         */
        public int offset = -1;

        public int getOffset() {
            return offset;
        }

        /**
         * May hold several samples for this pointer within one event.
         */
        public TouchPoint[] touchPoints;

        public int getPointerId() {
            return pointerId;
        }

        public int getToolType() {
            return toolType;
        }

        public TouchPoint[] getTouchPoints() {
            return touchPoints;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setPointerId(int pointerId) {
            this.pointerId = pointerId;
        }

        public void setToolType(int toolType) {
            this.toolType = toolType;
        }

        public void setTouchPoints(TouchPoint[] touchPoints) {
            this.touchPoints = touchPoints;
        }

        @Override
        public String toString() {
            // offset is left out of this text.
            return "TouchMotionEvent{" +
                    "toolType=" + toolType +
                    ", pointerId=" + pointerId +
                    ", touchPoints=" + Arrays.toString(touchPoints) +
                    '}';
        }
    }
}
