package com.miui.pc.feature.todo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.miui.todo.view.BaseTodoRecyclerView;

public class PcTodoRecyclerView extends BaseTodoRecyclerView {
    private final static String TAG = "PcTodoRecyclerView";
    private int mDownX;
    private int mDownY;
    private GestureDetector mDetector;
    protected int mScaleTouchSlop;
    private OnRightClickListener mRightClickListener = null;

    public PcTodoRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PcTodoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PcTodoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movement at or below this distance on both axes still counts as a tap in onTouchEvent.
        mScaleTouchSlop =  ViewConfiguration.get(context).getScaledTouchSlop();
        setSpringEnabled(false);
    }

    /**
     * Each call builds a new detector. Until the first call, mDetector is null and
     * onGenericMotionEvent goes straight to super.
     */
    public void setOnRightClickListener(OnRightClickListener listener) {
        mRightClickListener = listener;
        mDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onContextClick(MotionEvent e) {
                // Context clicks can come from other sources, so only the secondary mouse button
                // reaches the listener.
                if (e.getActionButton() == MotionEvent.BUTTON_SECONDARY) {
                    if (mRightClickListener != null) {
                        Log.d(TAG, "onContextClick: right click");
                        // Finds the row under the click using view-local coordinates. The raw
                        // values passed on are screen coordinates, suitable for placing a popup.
                        View child = findChildViewUnder(e.getX(), e.getY());
                        int position = getChildAdapterPosition(child);
                        mRightClickListener.onRightClick(e.getRawX(), e.getRawY(), position);
                    }
                }
                return super.onContextClick(e);
            }


        });
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Wheel scroll events bypass the detector so that super still scrolls the list.
        if (mDetector != null && event.getAction() != MotionEvent.ACTION_SCROLL) {
            return mDetector.onGenericMotionEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Uses the down point, not the up point, to decide whether the gesture began on
                // empty space.
                View view  = findChildViewUnder(mDownX, mDownY);
                int upX = (int) ev.getX();
                int upY = (int) ev.getY();
                // Example: with a slop of 8, a down at (10, 300) over no row and an up at (15,
                // 304) gives offsets of 5 and 4. Both are within the slop, so performClick fires.
                if (view == null && Math.abs(upX - mDownX) <= mScaleTouchSlop && Math.abs(upY - mDownY) <= mScaleTouchSlop) {
                    performClick();
                }
                break;
        }
        // The event always continues to super, so the tap check never consumes it.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the secondary-button stream from the child under the pointer.
        if (event.getActionButton() == MotionEvent.BUTTON_SECONDARY) {
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    public interface OnRightClickListener {
        void onRightClick(float x, float y, int position);
    }
}
