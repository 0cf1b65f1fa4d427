/*
 * A single callback with no arguments, so it carries no data about the stroke that was cut.
 */
package com.telsario.penEngine.sdk.draw;

/**
 * 笔迹超时截断回调.
 */
public interface CurveCutOffListener {
    void onCurveCutOff();
}
