/*
 * A LinearLayout that can block touch input to its children: after setShieldEvent(true) it
 * intercepts every touch event, so children stop receiving them.
 */
package com.miui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ShieldEventLayout extends LinearLayout {

    private boolean isShieldEvent = false;

    public ShieldEventLayout(Context context) {
        super(context);
    }

    public ShieldEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShieldEvent(boolean isShieldEvent) {
        this.isShieldEvent = isShieldEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isShieldEvent) {
            // Intercepting sends the rest of the gesture to this layout's own onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
