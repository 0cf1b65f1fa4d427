/*
 * Declares zooming about a pivot by a rate, plus update, reset, a CanvasInfo read and a listener
 * hook.
 */
package com.telsario.penEngine.sdk.canvas;

/**
 * 画布模块: 缩放.
 */
public interface CanvasInterface {
    void create();

    void destroy();

    void doScale(float pivotX, float pivotY, float zoomRate);

    void updateScale();

    void reset();

    CanvasInfo getCanvasInfo();

    void setCanvasModelListener(CanvasListener listener);
}
