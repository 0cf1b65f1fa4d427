/*
 * Extends SpringBackLayout so it reports tap-like touches to a ParentStateListener, while leaving
 * the intercept decision to the parent class. A down position is stored, and a release within the
 * touch slop on both axes counts as a click.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.miui.common.view.ParentStateListener;

import miuix.springback.view.SpringBackLayout;

public class NoteSpringBackLayout extends SpringBackLayout {
    private int mScaledTouchSlop;
    private int mDownX;
    private int mDownY;

    private ParentStateListener mStateListener;


    public NoteSpringBackLayout(Context context) {
        this(context, null);
    }

    public NoteSpringBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The touch slop is the platform's scaled distance below which movement is not treated as
        // a drag.
        mScaledTouchSlop = configuration.getScaledTouchSlop();
    }

    public void setStateListener(ParentStateListener listener) {
        mStateListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only events whose raw action equals ACTION_DOWN or ACTION_UP match a case below; all
        // others just fall through to the parent class.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                break;

            case MotionEvent.ACTION_UP:
                // a release within the touch slop counts as a click
                if (Math.abs(mDownX - x) >= mScaledTouchSlop || Math.abs(mDownY - y) >= mScaledTouchSlop) {
                    break;
                }

                if (mStateListener != null) {
                    mStateListener.onClick(this);
                }

                break;
        }

        // The event is never consumed here, so spring-back scrolling behaves as in the parent
        // class.
        return super.onInterceptTouchEvent(event);
    }
}
