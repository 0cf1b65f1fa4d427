package com.miui.todo.feature.floatwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.miui.common.tool.DisplayUtils;
import com.miui.notes.NoteApp;
import com.miui.todo.view.BaseTodoRecyclerView;

public class FwTodoRecyclerView extends BaseTodoRecyclerView {

    private boolean mEnableScroll = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        View view = findChildViewUnder((int) e.getX(), (int) e.getY());
        int position = getChildAdapterPosition(view);
        // No row under the touch when the gesture starts, including when no child is found. The
        // gesture is taken as a click on the list itself and consumed.
        if (position == -1 && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            performClick();
            return true;
        }
        // The base overload also takes the adapter position of the row under the touch.
        return super.onInterceptTouchEvent(e, position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With scrolling off, the touch is not handled, so the list neither scrolls nor flings.
        if (!mEnableScroll) {
            return false;
        }

        return super.onTouchEvent(e);
    }

    public FwTodoRecyclerView(Context context) {
        this(context, null);
    }

    public FwTodoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FwTodoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableScroll(boolean enableScroll) {
        mEnableScroll = enableScroll;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy);
        Log.d("FwTodoRecyclerView", "smoothScrollBy dy = " + dy);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // How far the child's top lies below the middle of the screen
        int bottomHidden = child.getTop() - DisplayUtils.getRealHeight(NoteApp.getInstance()) / 2;
        // Only list rows are scrolled into view; other children refuse the request.
        if (getChildViewHolder(child) instanceof FwTodoListItemVh) {
            // For a screen 2400 px tall, a row whose top is at 1500 gives 300, so the target rect
            // is 300 px longer and the scroll goes further.
            if (bottomHidden > 0) {
                rect.bottom = rect.bottom + bottomHidden;
            }
        } else {
            return false;
        }
        return super.requestChildRectangleOnScreen(child, rect, immediate);
    }
}
