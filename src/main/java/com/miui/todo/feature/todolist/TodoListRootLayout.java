/*
 * A FrameLayout whose touch interception and dispatch simply defer to FrameLayout. It also has
 * private helpers that find a touchable descendant under a screen coordinate.
 */
package com.miui.todo.feature.todolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class TodoListRootLayout extends FrameLayout {

    public TodoListRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 预留根据坐标点获得该点击对应的view，遍历，未使用
     *
     * */
    private View getTouchTarget(View view, int x, int y) {
        // The first entry, in getTouchables order, whose screen bounds contain the point is
        // returned; null if none do.
        ArrayList<View> touchables = view.getTouchables();
        for (View child : touchables) {
            if (isTouchPointInView(child, x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Bounds come from the view's screen location plus its measured size, with every edge
     * inclusive. A view at (100, 200) measuring 50×20 matches x from 100 to 150 and y from 200 to
     * 220.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }
}
