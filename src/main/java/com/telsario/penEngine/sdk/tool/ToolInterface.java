/*
 * Declares calls that create and destroy the tool, set its id, enable it, and take a MotionEvent
 * to revise.
 */
package com.telsario.penEngine.sdk.tool;

import android.view.MotionEvent;

/**
 * 工具模块(尺子).
 */
public interface ToolInterface {
    void create();

    void destroy();

    void setToolId(int toolId);

    void enableTool(boolean enable);

    boolean reviseCoordinate(MotionEvent event);
}
