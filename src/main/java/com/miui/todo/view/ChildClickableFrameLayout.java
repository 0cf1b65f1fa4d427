/*
 * Frame layout that can block touches to its children: while childClickable is false,
 * onInterceptTouchEvent claims every touch event, so the layout handles touches itself instead of
 * passing them on.
 */
package com.miui.todo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ChildClickableFrameLayout extends FrameLayout {
    public boolean childClickable;

    public ChildClickableFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Children receive touches by default until setChildClickable(false) is called.
        this.childClickable = true;
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return !this.childClickable;
    }

    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }
}
