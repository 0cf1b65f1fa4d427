/*
 * FrameLayout whose first child must be a RecyclerView; it lets a TriggerViewDrawer ask whether
 * that list is scrolled away from its top, and reports taps anywhere on it to a
 * ParentStateListener. Touches are only watched in dispatchTouchEvent, never consumed, so the list
 * still scrolls and handles clicks itself.
 */
package com.miui.notes.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.view.ParentStateListener;

import miui.widget.TriggerViewDrawer;

public class ScrollableViewWrapper extends FrameLayout implements TriggerViewDrawer.ScrollableView {

    private int mDownX;
    private int mDownY;

    private int mScaledTouchSlop;

    private RecyclerView mRecycler;
    private ParentStateListener mStateListener;

    public ScrollableViewWrapper(Context context) {
        super(context);
    }

    public ScrollableViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ScrollableViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setStateListener(ParentStateListener stateListener) {
        mStateListener = stateListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // The raw action is compared, so pointer actions carrying an index fall to the default
        // case.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is judged by comparing the sizes of the down-minus-up offsets against the touch slop.
                // The event is always passed on to the children afterwards.
                if ((Math.abs(mDownX - x) < mScaledTouchSlop) && (Math.abs(mDownY - y) < mScaledTouchSlop)) {
                    if (mStateListener != null) {
                        mStateListener.onClick(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set after inflation; the cast fails if the first child is not a RecyclerView.
        mRecycler = (RecyclerView) getChildAt(0);
    }

    public boolean canScrollDown() {
        // True unless the first laid-out child is adapter item 0 with its top at 0: position 0 at
        // top -30 gives true, position 3 gives true, and an empty list gives false.
        if (mRecycler.getChildCount() > 0) {
            View child = mRecycler.getChildAt(0);
            int pos = mRecycler.getChildAdapterPosition(child);
            int top = child.getTop();
            return pos != 0 || top != 0;
        }
        return false;
    }
}
