/*
 * One sample of a stroke: its position, pressure and a long time value.
 */
package com.telsario.penEngine.sdk.ent;

/**
 * 笔迹中的一个点.
 */
public interface EntInkPoint {
    float getX();

    float getY();

    float getPressure();

    long getTime();
}
