/*
 * Each drawing, scrolling and touch hook runs FrameLayout's own work and also lets an optional
 * GestureOperation take part. The operation draws on top of the children and advances its
 * scrolling each frame. It gets the first say on touch events. With no operation set, the layout
 * acts as a plain FrameLayout.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Extend FrameLayout to support GestureOperation mechanism
 */
public class GestureFrameLayout extends FrameLayout {

    private GestureOperation mOperation;

    public GestureFrameLayout(Context context) {
        super(context);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOperation(GestureOperation operation) {
        mOperation = operation;
    }

    @Override
    public boolean isOpaque() {
        // A set operation makes the view report itself opaque, so views behind it may be skipped
        // when drawing.
        return mOperation != null || super.isOpaque();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The operation draws after the children, so its output lies on top.
        super.dispatchDraw(canvas);

        if (mOperation != null) {
            mOperation.dispatchDraw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (mOperation != null) {
            // computeScroll is called during drawing; forwarding it lets the operation advance its
            // animation each frame.
            mOperation.computeScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOperation != null) {
            // The operation is asked first, and when it claims the event the frame's own
            // interception is skipped; a true result sends later events of the gesture to
            // onTouchEvent.
            return mOperation.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOperation != null) {
            // Likewise, FrameLayout's own handling runs only when the operation declines the
            // event.
            return mOperation.onTouchEvent(event)
                    || super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Contract for a gesture handler; the frame calls each method from the matching override
     * above.
     */
    public interface GestureOperation {

        void dispatchDraw(Canvas canvas);

        void computeScroll();

        boolean onInterceptTouchEvent(MotionEvent ev);

        boolean onTouchEvent(MotionEvent event);
    }
}
