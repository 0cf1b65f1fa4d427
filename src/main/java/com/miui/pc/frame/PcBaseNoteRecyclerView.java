/*
 * Extends the list view with right-click and empty-area click handling. A GestureDetector, created
 * only once a right-click listener is set, receives every generic motion event except scroll. Its
 * context-click callback reports the raw screen coordinates and the adapter position of the child
 * under the pointer, or NO_POSITION over empty space. A touch-up over no child triggers
 * performClick, and the event still goes on to the list's normal touch handling.
 */
package com.miui.pc.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * List of the desktop screens. A secondary-button click reports its screen position and the adapter
 * position under the pointer, and a tap on empty space counts as a click on the list itself.
 */
public class PcBaseNoteRecyclerView extends miuix.recyclerview.widget.RecyclerView {
    private GestureDetector mDetector;
    private OnRightClickListener mRightClickListener;

    public PcBaseNoteRecyclerView(Context context) {
        super(context);
    }

    public PcBaseNoteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PcBaseNoteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        mRightClickListener = listener;
        // Each call builds a new detector. Before the first call mDetector is null, and generic
        // events go straight to the superclass.
        mDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onContextClick(MotionEvent e) {
                // Only secondary-button context clicks are reported; anything else falls to the
                // default callback.
                if (e.getActionButton() == MotionEvent.BUTTON_SECONDARY && mRightClickListener != null) {
                    View child = findChildViewUnder(e.getX(), e.getY());
                    mRightClickListener.onRightClick(e.getRawX(), e.getRawY(), getChildAdapterPosition(child));
                    return true;
                }
                return super.onContextClick(e);
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Scroll events bypass the detector, so mouse-wheel scrolling always reaches the list's
        // own handling.
        if (mDetector != null && event.getAction() != MotionEvent.ACTION_SCROLL
                && mDetector.onGenericMotionEvent(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // performClick runs in addition to the normal handling, because the same event is still
        // passed to super below.
        if (e.getAction() == MotionEvent.ACTION_UP && findChildViewUnder(e.getX(), e.getY()) == null) {
            performClick();
        }
        return super.onTouchEvent(e);
    }

    @Override
    public int getChildAdapterPosition(View child) {
        // A null child, as over empty space, maps to NO_POSITION here instead of being passed to
        // the superclass.
        return child == null ? NO_POSITION : super.getChildAdapterPosition(child);
    }

    public interface OnRightClickListener {
        void onRightClick(float x, float y, int touchPos);
    }
}
