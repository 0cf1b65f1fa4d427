package com.miui.todo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.todo.view.BaseTodoRecyclerView;

public class ProTodoRecyclerView extends BaseTodoRecyclerView {
    private static final String TAG = "PcTodoRecyclerView";
    private GestureDetector mDetector;

    public ProTodoRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ProTodoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected int mScaleTouchSlop;

    public ProTodoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setSpringEnabled(false);
    }

    private int mDownX;
    private int mDownY;
    private OnRightClickListener mRightClickListener = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting here keeps the right-click sequence away from children so that this view
        // handles it.
        if (ev.getActionButton() == MotionEvent.BUTTON_SECONDARY) {
            // keep right clicks for this view instead of its children
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        mRightClickListener = listener;
        // The detector exists only after a listener is set; until then, generic motion events go
        // straight to the superclass.
        mDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onContextClick(MotionEvent e) {
                if (e.getActionButton() == MotionEvent.BUTTON_SECONDARY && mRightClickListener != null) {
                    Log.d(TAG, "onContextClick: right click");
                    int position = getChildAdapterPosition(findChildViewUnder(e.getX(), e.getY()));
                    mRightClickListener.onRightClick(e.getRawX(), e.getRawY(), position);
                }
                return super.onContextClick(e);
            }
        });
    }

    public interface OnRightClickListener {
        void onRightClick(float x, float y, int position);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        // Scroll events bypass the detector so that mouse-wheel scrolling still reaches
        // RecyclerView.
        if (mDetector != null && ev.getAction() != MotionEvent.ACTION_SCROLL) {
            return mDetector.onGenericMotionEvent(ev);
        }
        return super.onGenericMotionEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) e.getX();
                mDownY = (int) e.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Uses the down point, so a release counts as an empty-space tap only if no child
                // was under the press and both axes moved within slop; with a slop of 8, a 5-pixel
                // drift still clicks.
                View view = findChildViewUnder(mDownX, mDownY);
                if (view == null) {
                    if (Math.abs((int) e.getX() - mDownX) <= mScaleTouchSlop
                            && Math.abs((int) e.getY() - mDownY) <= mScaleTouchSlop) {
                        performClick();
                    }
                }
                break;
        }
        // The superclass still receives every event, including after performClick.
        return super.onTouchEvent(e);
    }
}
