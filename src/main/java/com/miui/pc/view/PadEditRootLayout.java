/*
 * FrameLayout that logs every touch event it receives at info level before the default handling
 * runs. It also holds a listener for key events that arrive ahead of the input method.
 */
package com.miui.pc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PadEditRootLayout extends FrameLayout {

    private OnKeyEventPreImeListener mImeListener;

    public PadEditRootLayout(Context context) {
        super(context);
    }

    public PadEditRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PadEditRootLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces any listener set earlier. Only one listener is held at a time.
     */
    public void setKeyEventPreImeListener(OnKeyEventPreImeListener listener) {
        mImeListener = listener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnKeyEventPreImeListener {
        boolean onKeyEventPreIme(KeyEvent event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("PadEditRootLayout", "onTouchEvent " + event.toString());
        return super.onTouchEvent(event);
    }
}
