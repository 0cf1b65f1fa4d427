package com.miui.todo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import miuix.recyclerview.widget.RecyclerView;

/**
 * Todo list whose rows open swipe menus. It keeps the row swiped last, closes its menu when
 * another row is touched, and keeps the parents from taking a sideways swipe.
 */
public class BaseTodoRecyclerView extends RecyclerView {
    protected SwipeMenuLayout mOldSwipedLayout;
    private boolean mMenuSwiping;
    private int mDownX;

    public BaseTodoRecyclerView(Context context) {
        this(context, null);
    }

    public BaseTodoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTodoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuSwiping(boolean swiping) {
        mMenuSwiping = swiping;
    }

    public boolean isInSwipingMode() {
        return mMenuSwiping;
    }

    public boolean hasMenuOpen() {
        return mOldSwipedLayout != null && mOldSwipedLayout.isMenuOpen();
    }

    /**
     * Closes the open menu; true if there was one.
     */
    public boolean closeOpenedItem() {
        if (hasMenuOpen()) {
            mOldSwipedLayout.smoothCloseMenu();
            return true;
        }
        return false;
    }

    /**
     * position is the adapter position of the row under the touch. A touch on another row than the
     * one with the open menu only closes that menu.
     */
    public boolean onInterceptTouchEvent(MotionEvent e, int position) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = (int) e.getX();
                View row = findChildViewUnder(e.getX(), e.getY());
                SwipeMenuLayout touched = row == null ? null : findSwipeMenuLayout(row);
                if (touched != mOldSwipedLayout && closeOpenedItem()) {
                    mOldSwipedLayout = touched;
                    return true;
                }
                mOldSwipedLayout = touched;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mOldSwipedLayout != null && getParent() != null) {
                    handleMoveEvent((int) e.getX() - mDownX, getParent());
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * diff is the sideways distance from the down point; the parents may not intercept while a
     * row is being swiped.
     */
    public void handleMoveEvent(int diff, ViewParent parent) {
        parent.requestDisallowInterceptTouchEvent(isInSwipingMode());
    }

    public void requestDisallowParentInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private static SwipeMenuLayout findSwipeMenuLayout(View view) {
        if (view instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeMenuLayout found = findSwipeMenuLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
