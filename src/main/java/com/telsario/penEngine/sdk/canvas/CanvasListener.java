package com.telsario.penEngine.sdk.canvas;

/**
 * 画布模块回调.
 */
public interface CanvasListener {
}
