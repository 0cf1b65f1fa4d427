/*
 * Declares the ruler tool's touch contract: move, cancel and up events are routed through it, each
 * with a pen-only flag, and it can be enabled, optionally for a specific ruler type, and asked
 * whether a down point hits it.
 */
package com.galnolia.penengine.sdk.operate.ruler;

import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;

public interface IRulerOperator {

    boolean onTouchEvent(KspMotionEvent motionEvent, boolean isPenOnly);

    void onCancel(int pointerId);

    /**
     * isConsumed tells the ruler whether another handler has already taken this up event.
     */
    boolean onUp(KspMotionEvent motionEvent, boolean isPenOnly, boolean isConsumed);

    void enableRuler(boolean isEnable);

    void enableRuler(boolean isEnable, RulerType rulerType);

    /**
     * RulerOperator是否可用
     * @return
     */
    boolean isEnable();

    /**
     * 点下时 是否为尺子范围内
     * @param x
     * @param y
     * @return
     */
    boolean downOnRuler(float x, float y);

}
