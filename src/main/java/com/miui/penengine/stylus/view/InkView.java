/*
 * View that adds an optional ruler on top of SelectView. init() gets the tool interface from the
 * engine and selects tool 2, setEnableRuler switches it on or off, and while it is on each touch
 * goes to the ruler first. release() destroys the tool and edit interfaces before the parent
 * release runs.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telsario.penEngine.sdk.tool.ToolInterface;

public class InkView extends SelectView {
    protected ToolInterface toolInterface;
    private boolean enableRuler = false;//是否启用尺子

    public InkView(Context context) {
        this(context, null);
    }

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        this.toolInterface = asaInkEngine.getToolInterface();
        toolInterface.create();
        // ruler tool
        toolInterface.setToolId(2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 触摸画板区域且已打开尺子工具 -> 优先触发尺子工具
        if (enableRuler) {
            boolean isRulerHandleEvent = toolInterface.reviseCoordinate(event);
            // While the ruler is on, parent interception is blocked for every event, even those
            // the ruler passes on.
            getParent().requestDisallowInterceptTouchEvent(true);

            // Events the ruler consumes never reach SelectView's own touch handling.
            if (isRulerHandleEvent) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void release() {
        // A null interface is caught and printed, so super.release() still runs.
        try {
            toolInterface.destroy();
            editInterface.destroy();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.release();
    }

    public void setEnableRuler(boolean enableRuler) {
        this.enableRuler = enableRuler;
        // The flag and the engine tool switch together, keeping dispatchTouchEvent in step with
        // the engine.
        toolInterface.enableTool(this.enableRuler);
    }

    public boolean getEnableRuler() {
        return enableRuler;
    }
}
