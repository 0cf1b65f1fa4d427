package com.telsario.penEngine.sdk.local;

import android.view.MotionEvent;

import com.telsario.penEngine.sdk.draw.DrawInterface;
import com.telsario.penEngine.sdk.tool.ToolInterface;

/**
 * 本地工具实现类.<br/>
 * 主要涉及到对智能工具处理.
 */
public class LocalToolInterface implements ToolInterface {

    /**
     * 智能工具工具.
     */
    private SmartRulerTool smartTool;
    /**
     * 绘图模块.
     */
    private DrawInterface drawInterface;

    /**
     * Instantiates a new Local tool interface.
     * 构造方法.
     *
     * @param drawInterface 绘图模块
     */
    public LocalToolInterface(DrawInterface drawInterface) {
        this.drawInterface = drawInterface;
    }

    /**
     * Release.
     */
    public void release() {
        drawInterface = null;
    }

    @Override
    public void create() {

    }

    @Override
    public void destroy() {
        // After destroy, enableTool and reviseCoordinate do nothing until setToolId runs again.
        if (smartTool != null) {
            smartTool.clearTool();
        }
        smartTool = null;
    }

    /**
     * 开启工具.
     * <p>
     * 工具的开启与关闭.
     *
     * @param enable true 启动 ，false 关闭
     */
    @Override
    public void enableTool(boolean enable) {
        if (smartTool == null) {
            return;
        }
        smartTool.enableSmartTool(enable);
    }

    /**
     * 归正坐标点.
     * <p>
     * host view需要将触屏事件原样传递给SDK，由智能工具处理。
     * 事件被处理时返回true。
     *
     * @param event the event
     * @return {@code true} if successful, otherwise {@code false}.
     */
    @Override
    public boolean reviseCoordinate(MotionEvent event) {
        // This returns false whenever no tool is set.
        return smartTool != null && smartTool.onTouchEvent(event);
    }

    /**
     * 设置工具id，当前只支持智能工具.
     *
     * @param toolId the tool id
     */
    @Override
    public void setToolId(int toolId) {
        if (drawInterface != null) {
            // Each call replaces the tool with a new one that is not enabled, so call enableTool
            // afterwards. After release() this does nothing.
            smartTool = new SmartRulerTool(drawInterface, toolId);
        }
    }

}
