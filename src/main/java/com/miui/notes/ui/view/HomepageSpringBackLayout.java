package com.miui.notes.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.RomUtils;
import com.miui.common.view.ParentStateListener;

import miuix.springback.view.SpringBackLayout;

public class HomepageSpringBackLayout extends SpringBackLayout {
    private int mScaledTouchSlop;
    private ParentStateListener mStateListener;
    private int mDownX;
    private int mDownY;
    private RecyclerView mTodoRv;
    private boolean mIsInTodo;

    public HomepageSpringBackLayout(Context context) {
        this(context, null);
    }

    public HomepageSpringBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the platform distance a finger may move before a touch counts as a scroll.
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setInTodo(boolean inTodo) {
        mIsInTodo = inTodo;
    }

    public void setTodoRecyclerView(RecyclerView rvTodo) {
        mTodoRv = rvTodo;
    }

    public void setStateListener(ParentStateListener stateListener) {
        mStateListener = stateListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (RomUtils.isPadMode()) {
            return false;
        }
        boolean intercept = false;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The parent is called on every event, including those whose result is overridden below,
        // so it still tracks the gesture from its ACTION_DOWN.
        boolean superIntercept = super.onInterceptTouchEvent(event);
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = x;
            mDownY = y;
        }
        // Let a todo item under the finger keep the move gesture
        if (action == MotionEvent.ACTION_MOVE && mTodoRv != null && mIsInTodo
                && mTodoRv.getChildAdapterPosition(mTodoRv.findChildViewUnder(x, y)) >= 0) {
            intercept = false;
        } else {
            intercept = superIntercept;
        }
        return intercept;
    }
}
