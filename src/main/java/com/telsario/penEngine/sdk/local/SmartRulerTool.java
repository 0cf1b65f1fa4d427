/*
 * Binds one smart drawing tool to the draw engine that DrawEngineRegistry holds for a draw module.
 * The constructor picks the tool from toolId; enableSmartTool installs it on that engine or
 * removes it, and onTouchEvent forwards touch events to it. clearTool drops the tool, after which
 * touch events are reported as not handled.
 */
package com.telsario.penEngine.sdk.local;

import android.view.MotionEvent;

import com.dordabex.paintview.widget.ISmartDrawTool;
import com.dordabex.paintview.widget.RulerView;
import com.dordabex.paintview.widget.XiaoMiRulerView;
import com.telsario.penEngine.sdk.draw.DrawInterface;

/**
 * 智能工具.
 * <p>
 * 与绘图模块关联，由工具id决定使用的智能绘图工具。
 */

public class SmartRulerTool {
    /**
     * 智能绘图工具.
     *
     */
    private ISmartDrawTool smartDrawTool;

    /**
     * 绘图模块.
     */
    private DrawInterface drawInterface;

    /**
     * 构造方法.
     *
     * @param drawInterface 绘图模块
     * @param toolId        工具id，1 或 2，其它值不创建工具
     */

    protected SmartRulerTool(DrawInterface drawInterface, int toolId) {
        this.drawInterface = drawInterface;
        // With no underlying engine for this draw module, no tool is created and onTouchEvent
        // returns false.
        if (DrawEngineRegistry.getDrawEngine(drawInterface).getDrawEngine() == null) {
            return;
        }
        switch (toolId) {
            case 1:
                smartDrawTool = new RulerView(DrawEngineRegistry.getDrawEngine(drawInterface)
                        .getDrawEngine());
                break;
            case 2:
                smartDrawTool = new XiaoMiRulerView(DrawEngineRegistry.getDrawEngine(drawInterface)
                        .getDrawEngine());
                break;
            // Any id other than 1 or 2 leaves the tool null.
            default:
                break;
        }
    }

    public void clearTool() {
        smartDrawTool = null;
    }

    /**
     * 启用智能工具.
     * <p>
     * 启用后进入智能工具绘制流程。
     *
     * @param enabled true 启用智能工具 ，false 禁用智能工具
     */
    public void enableSmartTool(boolean enabled) {
        if (enabled) {
            // The current tool is passed as-is, which is null when toolId was not 1 or 2 or after
            // clearTool.
            DrawEngineRegistry.getDrawEngine(drawInterface).enableSmartDrawTool(smartDrawTool);
        } else {
            DrawEngineRegistry.getDrawEngine(drawInterface).disableSmartDrawTool();
        }
    }

    /**
     * 触摸事件.
     *
     * @param ev 触屏事件
     * @return true 该触摸事件已处理
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (smartDrawTool != null && ev != null) {
            // 处理联动
            if (ev.getPointerCount() == 1 && drawInterface instanceof DrawModelImpl
                    && ((DrawModelImpl) drawInterface).isTouchBusy()) {
                // While the draw module is busy and only one pointer is down, a copy rewritten as
                // a move is sent instead, so a down or up continues the current stroke rather than
                // starting or ending one; the copy is recycled and the caller's event is left
                // unchanged.
                MotionEvent move = MotionEvent.obtain(ev);
                move.setAction(MotionEvent.ACTION_MOVE);
                boolean b = smartDrawTool.onTouchEvent(move);
                move.recycle();
                return b;
            }
            return smartDrawTool.onTouchEvent(ev);
        }

        return false;
    }

}
