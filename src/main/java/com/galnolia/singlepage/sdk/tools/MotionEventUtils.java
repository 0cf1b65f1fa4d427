/*
 * Converts Android MotionEvents into the engine's KspMotionEvent. The obtain methods copy the
 * masked action, action index and flags, then choose pointer ids. getTouchMotion builds one
 * TouchMotionEvent for each chosen pointer, and each one holds that pointer's historical samples
 * followed by its current sample. obtainMotionEvent builds a new ACTION_UP MotionEvent from the
 * first pointer of an existing event.
 */
package com.galnolia.singlepage.sdk.tools;

import android.view.MotionEvent;

import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

import java.util.ArrayList;
import java.util.List;

public class MotionEventUtils {
    /**
     * All three are the same -9999 sentinel. Finger touches report defaultPressure and defaultTil
     * in place of real pressure and tilt.
     */
    public static final float INVALID_VALUE = -9999f;
    public static final float defaultPressure = -9999f;
    public static final float defaultTil = -9999f;

    /**
     * Returns null when no ids are selected. Otherwise it returns an array sized to the number of
     * ids, filled in pointer-index order with the pointers whose ids appear in pointerIds. For
     * example, ids 0, 1 and 2 with pointerIds [2] give a one-element array holding pointer index
     * 2. An id absent from the event leaves a null slot at the end.
     */
    private static KspMotionEvent.TouchMotionEvent[] getTouchMotion(MotionEvent event, List<Integer> pointerIds) {
        int totalPointers = event.getPointerCount();//全部的手指个数,手指是索引从0开始，0，1，2这样递增
        int validPointers = totalPointers;
        if (pointerIds != null) {
            validPointers = pointerIds.size();
        }

        if (validPointers == 0) {
            return null;
        }

        KspMotionEvent.TouchMotionEvent[] events = new KspMotionEvent.TouchMotionEvent[validPointers];
        int index = 0;
        // index counts only matches, so filled entries stay packed at the front of events.
        for (int i = 0; i < totalPointers; ++i) {
            if (pointerIds.contains(event.getPointerId(i))) {
                events[index] = getTouchMotionEvent(event, i);
                index++;
            }
        }
        return events;
    }

    private static KspMotionEvent.TouchMotionEvent getTouchMotionEvent(MotionEvent event, int index) {
        KspMotionEvent.TouchMotionEvent motionEvent = new KspMotionEvent.TouchMotionEvent();
        //设置笔类型
        motionEvent.setToolType(event.getToolType(index));
        motionEvent.setPointerId(event.getPointerId(index));
        // Offset 0 passes the raw orientation (in radians) through unchanged.
        motionEvent.setTouchPoints(getTouchPointsByMotionEvent(event, index, 0));
        return motionEvent;
    }

    //根据MotionEvent的指定点的数据获取TouchPoints数组
    //param: event -> java层的MotionEvent事件
    //param: index -> 点的索引
    //param: offset -> 方向角需要的偏移值
    private static TouchPoint[] getTouchPointsByMotionEvent(MotionEvent event, int index, float offset) {

        float x = event.getX(index);
        float y = event.getY(index);
        //手指触摸时不使用压力值
        float force = (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) ? defaultPressure : event.getPressure(index);
        long ts = event.getEventTime();
        float angle = event.getOrientation(index) + offset;
        float tilt = (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) ? defaultTil : event.getAxisValue(MotionEvent.AXIS_TILT, index);
        TouchPoint point = new TouchPoint(x, y, force, ts, angle, tilt);

        // Historical samples are older than the current one, with k = 0 the oldest. For example,
        // historyCount 3 gives 4 points: indices 0 to 2 are history and index 3 is the current
        // sample.
        int historyCount = event.getHistorySize();
        if (historyCount == 0) {
            return new TouchPoint[]{point};
        } else {
            TouchPoint[] points = new TouchPoint[historyCount + 1];
            for (int k = 0; k < historyCount; ++k) {
                float TouchPointX = event.getHistoricalX(index, k);
                float TouchPointY = event.getHistoricalY(index, k);
                float TouchPointForce = (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) ? defaultPressure : event.getHistoricalPressure(index, k);
                float TouchPointAngle = event.getHistoricalOrientation(index, k) + offset;
                float TouchPointTilt = (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) ? defaultTil : event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, index, k);
                // Historical times depend only on k, because all pointers in a batch share the
                // same sample times.
                long TouchPointTs = event.getHistoricalEventTime(k);
                points[k] = new TouchPoint(TouchPointX, TouchPointY, TouchPointForce, TouchPointTs, TouchPointAngle, TouchPointTilt);
            }
            points[historyCount] = point;
            return points;
        }
    }

    /**
     * Null in, null out. Every pointer's id is selected, so the result covers all pointers in
     * index order.
     */
    public static KspMotionEvent obtain(MotionEvent event) {
        if (event == null) {
            return null;
        }
        int totalPointerCount = event.getPointerCount();//全部的手指个数,手指是索引从0开始，0，1，2这样递增
        KspMotionEvent kspMotionEvent = new KspMotionEvent();
        // The masked action drops the pointer-index bits, so the index is stored separately
        // through setActionIndex.
        kspMotionEvent.setAction(event.getActionMasked());
        kspMotionEvent.setActionIndex(event.getActionIndex());
        kspMotionEvent.setFlags(event.getFlags());
        List<Integer> pointsId = new ArrayList<>(totalPointerCount);
        for (int i = 0; i < totalPointerCount; ++i) {
            pointsId.add(event.getPointerId(i));
        }

        kspMotionEvent.setTouchMotionEvents(MotionEventUtils.getTouchMotion(event, pointsId));
        return kspMotionEvent;
    }

    /**
     * indexs is a pointer index, not an id; it is converted to an id before selection. The result
     * always holds an array of length 1, and that element stays null when no matching pointer is
     * found.
     */
    public static KspMotionEvent obtainByIndexs(MotionEvent event, int indexs) {
        if (event == null) {
            return null;
        }
        int totalPointerCount = event.getPointerCount();//全部的手指个数,手指是索引从0开始，0，1，2这样递增
        KspMotionEvent kspMotionEvent = new KspMotionEvent();
        kspMotionEvent.setAction(event.getActionMasked());
        kspMotionEvent.setActionIndex(event.getActionIndex());
        kspMotionEvent.setFlags(event.getFlags());
        List<Integer> pointsId = new ArrayList<>(totalPointerCount);
        pointsId.add(event.getPointerId(indexs));
        KspMotionEvent.TouchMotionEvent[] touchMotionEvents = MotionEventUtils.getTouchMotion(event, pointsId);
        KspMotionEvent.TouchMotionEvent[] motionEvents = new KspMotionEvent.TouchMotionEvent[1];
        // getTouchMotion can return null or contain null slots, so both are checked before the id
        // comparison.
        if (touchMotionEvents != null) {
            for (KspMotionEvent.TouchMotionEvent motionEvent : touchMotionEvents) {
                if (motionEvent != null) {
                    if (motionEvent.getPointerId() == event.getPointerId(indexs)) {
                        motionEvents[0] = motionEvent;
                        break;
                    }
                }
            }
        }
        kspMotionEvent.setTouchMotionEvents(motionEvents);
        return kspMotionEvent;
    }


    /**
     * Copies only the first pointer's coordinates, pressure and size, keeps both timestamps, and
     * forces the action to ACTION_UP. MotionEvent.obtain returns a new event that the caller owns
     * and may recycle.
     */
    public static MotionEvent obtainMotionEvent(MotionEvent originEvent) {
        return MotionEvent.obtain(
                originEvent.getDownTime(),
                originEvent.getEventTime(),
                MotionEvent.ACTION_UP,
                originEvent.getX(),
                originEvent.getY(),
                originEvent.getPressure(),
                originEvent.getSize(),
                originEvent.getMetaState(),
                originEvent.getXPrecision(),
                originEvent.getYPrecision(),
                originEvent.getDeviceId(),
                originEvent.getEdgeFlags()
        );
    }
}
