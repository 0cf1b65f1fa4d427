/*
 * A FrameLayout pane whose optional listener can take over touch gestures at the interception
 * step. When the listener returns true, the pane intercepts: its children get a cancel, and the
 * rest of the gesture goes to the pane's own onTouchEvent.
 */
package com.miui.pc.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The right pane of the desktop screen. Its listener sees each touch before the pane's children do.
 */
public class BaseRightLayout extends FrameLayout {
    private RightTouchListener mRightTouchListener;

    public BaseRightLayout(Context context) {
        super(context);
    }

    public BaseRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRightTouchListener(RightTouchListener listener) {
        mRightTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A false result, or no listener, keeps the default interception, so children receive the
        // touch as usual.
        if (mRightTouchListener != null && mRightTouchListener.onTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning true claims the gesture for the pane.
     */
    public interface RightTouchListener {
        boolean onTouch(MotionEvent event);
    }
}
