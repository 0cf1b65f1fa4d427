/*
 * Turns an Android MotionEvent into the pen engine's KspMotionEvent so that its pointers can be
 * passed to that engine. obtain copies the masked action, the action index and the flags, and
 * collects the id of every pointer. getTouchMotion then builds one TouchMotionEvent for each
 * listed pointer, in pointer-index order. Each one holds the tool type, the pointer id and a
 * TouchPoint array: the batched history samples come first, oldest to newest, and the current
 * sample comes last. Finger pointers get the -9999 sentinel in place of real pressure and tilt.
 */
package com.miui.handwrittenpreview.estimate;

import android.view.MotionEvent;

import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

import java.util.ArrayList;
import java.util.List;

public class MotionEventTransformHandler {

    // 手指触摸时使用的默认压力值
    public static final float defaultPressure = -9999f;
    // 手指触摸时使用的默认tilt
    public static final float defaultTil = -9999f;
    // 代表无效值
    public static final float INVALID_VALUE = -9999f;

    /**
     * Returns null for a null event. Otherwise it builds a new object on each call, and
     * orientation passes through unshifted because the offset used is 0.
     */
    public static KspMotionEvent obtain(MotionEvent event) {
        if (event == null) {
            return null;
        }
        int pointerCount = event.getPointerCount();

        KspMotionEvent kspMotionEvent = new KspMotionEvent();
        kspMotionEvent.setAction(event.getActionMasked());
        kspMotionEvent.setActionIndex(event.getActionIndex());
        kspMotionEvent.setFlags(event.getFlags());

        // Every pointer id goes into the list, so getTouchMotion keeps every pointer.
        List<Integer> pointerIdList = new ArrayList<>(pointerCount);
        for (int i = 0; i < pointerCount; i++) {
            pointerIdList.add(event.getPointerId(i));
        }

        kspMotionEvent.setTouchMotionEvents(getTouchMotion(event, pointerIdList));
        return kspMotionEvent;
    }

    private static KspMotionEvent.TouchMotionEvent[] getTouchMotion(MotionEvent motionEvent, List<Integer> pointerIdList) {
        int pointerCount = motionEvent.getPointerCount();
        // A null list falls back to the pointer count for sizing the array, but only pointers
        // whose id is in the list fill a slot.
        int touchMotionEventCount = pointerIdList != null ? pointerIdList.size() : pointerCount;
        // An empty list gives null rather than an empty array.
        if (touchMotionEventCount == 0) {
            return null;
        }
        KspMotionEvent.TouchMotionEvent[] touchMotionEvents = new KspMotionEvent.TouchMotionEvent[touchMotionEventCount];
        int touchMotionEventIndex = 0;
        for (int i = 0; i < pointerCount; i++) {
            int pointId = motionEvent.getPointerId(i);
            if (pointerIdList == null || !pointerIdList.contains(pointId)) {
                continue;
            }
            // 根据pointId获取对应点的index
            touchMotionEvents[touchMotionEventIndex] = getTouchMotionEvent(motionEvent, i);
            touchMotionEventIndex++;
        }
        return touchMotionEvents;
    }

    private static KspMotionEvent.TouchMotionEvent getTouchMotionEvent(MotionEvent motionEvent, int index) {
        KspMotionEvent.TouchMotionEvent motionEvent1 = new KspMotionEvent.TouchMotionEvent();
        motionEvent1.setToolType(motionEvent.getToolType(index));
        motionEvent1.setPointerId(motionEvent.getPointerId(index));
        TouchPoint[] points = getTouchPointsByMotionEvent(motionEvent, index, 0);
        motionEvent1.setTouchPoints(points);
        return motionEvent1;
    }


    /**
     * index is the pointer index, not the pointer id, and offsets is added to every orientation
     * sample. Pressure and tilt are read only for non-finger tools, so fingers always report the
     * shared -9999 sentinel in both.
     */
    public static TouchPoint[] getTouchPointsByMotionEvent(MotionEvent motionEvent, int index, float offsets) {
        float x = motionEvent.getX(index);
        float y = motionEvent.getY(index);
        float pressure = motionEvent.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER ? defaultPressure : motionEvent.getPressure(index);
        long t = motionEvent.getEventTime();
        float orientation = motionEvent.getOrientation(index) + offsets;
        float tilt = motionEvent.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER ?
                defaultTil : motionEvent.getAxisValue(MotionEvent.AXIS_TILT, index);
        TouchPoint curPoint = new TouchPoint(x, y, pressure, t, orientation, tilt);

        // With batched history the result holds one point per history sample plus one. For a
        // history size of 3 there are 4 points: samples 0 to 2 come from history with their own
        // event times, and the current sample sits at index 3. With no history the result is a
        // one-element array.
        if (motionEvent.getHistorySize() != 0) {
            TouchPoint[] touchPoints = new TouchPoint[motionEvent.getHistorySize() + 1];

            int historySize = motionEvent.getHistorySize();
            for (int i = 0; i < historySize; i++) {
                x = motionEvent.getHistoricalX(index, i);
                y = motionEvent.getHistoricalY(index, i);
                pressure = motionEvent.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER ? defaultPressure
                        : motionEvent.getHistoricalPressure(index, i);
                orientation = motionEvent.getHistoricalOrientation(index, i) + offsets;
                tilt = motionEvent.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER ? defaultTil
                        : motionEvent.getHistoricalAxisValue(MotionEvent.AXIS_TILT, index, i);
                t = motionEvent.getHistoricalEventTime(i);

                touchPoints[i] = new TouchPoint(x, y, pressure, t, orientation, tilt);
            }
            touchPoints[motionEvent.getHistorySize()] = curPoint;
            return touchPoints;
        }

        return new TouchPoint[]{curPoint};
    }

}
