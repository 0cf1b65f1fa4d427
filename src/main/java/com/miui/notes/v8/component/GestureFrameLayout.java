/*
 * FrameLayout that forwards drawing, scroll computation and touch events to an optional
 * GestureHandler. With no handler, every override falls back to plain FrameLayout behaviour. Once
 * a handler is set, the view reports itself opaque, lets the handler draw over its children, and
 * offers each touch to the handler before the default handling.
 */
package com.miui.notes.v8.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GestureFrameLayout extends FrameLayout {

    private GestureHandler gestureHandler;

    public GestureFrameLayout(Context context) {
        super(context);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureHandler(GestureHandler handler) {
        gestureHandler = handler;
    }

    @Override
    public boolean isOpaque() {
        // With a handler set, the view claims opacity, so the framework need not draw what lies
        // behind it.
        if (gestureHandler != null) {
            return true;
        } else {
            return super.isOpaque();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The handler draws after the children, so its output sits on top of them.
        super.dispatchDraw(canvas);
        if (gestureHandler != null)
            gestureHandler.dispatchDraw(canvas);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (gestureHandler != null) {
            // Runs after the frame's own scroll step on every computeScroll pass.
            gestureHandler.computeScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The handler decides first; if it declines, FrameLayout's default interception still
        // applies.
        if (gestureHandler != null)
            return  gestureHandler.onInterceptTouchEvent(ev)
                || super.onInterceptTouchEvent(ev);
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the handler consumes the event, super.onTouchEvent is never called for it.
        if (gestureHandler != null)
            return gestureHandler.onTouchEvent(event)
                || super.onTouchEvent(event);
        else
            return super.onTouchEvent(event);
    }

}
