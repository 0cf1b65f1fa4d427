/*
 * A LinearLayout that routes every touch itself. Events go to a registered NestedScrollView when
 * one is set, otherwise to a registered ActionButtonLayout, and to normal child dispatch only when
 * neither is set. From down to up it asks its parent not to intercept, so the parent cannot take
 * over the gesture.
 */
package com.miui.floatwindow.feature.root;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

public class SummaryTextLinearLayout extends LinearLayout {
    private NestedScrollView mScrollView;
    private ActionButtonLayout mActionButtonLayout;

    public SummaryTextLinearLayout(Context context) {
        super(context);
    }

    public SummaryTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryTextLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SummaryTextLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollView(NestedScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void setActionLayout(ActionButtonLayout layout) {
        mActionButtonLayout = layout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // downY stays -1 for every action except ACTION_DOWN, so the height test below passes for
        // move and up events. For example, a down at y 400 over a 300-tall scroll view goes to the
        // action layout, but the moves that follow go to the scroll view.
        float downY = -1;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The disallow request made on down is lifted only on up.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        if (null != mScrollView && downY <= mScrollView.getHeight()) {
            // The event is handed straight to the scroll view's onTouchEvent with this layout's
            // coordinates, which bypasses the scroll view's own children.
            mScrollView.onTouchEvent(ev);
            return true;
        } else if (null != mActionButtonLayout) {
            mActionButtonLayout.dispatchTouchEvent(ev);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Interception only matters when dispatch falls back to super. In that case it sends every
     * event to this view's onTouchEvent instead of to its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
