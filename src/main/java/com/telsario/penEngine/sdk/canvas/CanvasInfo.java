package com.telsario.penEngine.sdk.canvas;

/**
 * 画布信息.
 */
public class CanvasInfo {
}
