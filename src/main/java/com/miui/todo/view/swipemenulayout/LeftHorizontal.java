/*
 * Handles the menu on the left of the content, which shows when the layout scrolls to negative x.
 * Open checks, scroll targets and clamping all work between minus the menu width and zero.
 */
package com.miui.todo.view.swipemenulayout;

import android.view.View;
import android.widget.OverScroller;

/**
 * The menu left of the content, opened by scrolling to negative x.
 */
class LeftHorizontal extends Horizontal {

    public LeftHorizontal(View menuView, int viewRadius) {
        super(1, menuView, viewRadius);
    }

    @Override
    public boolean isMenuOpen(int scrollX) {
        // With direction 1 the limit is minus the menu width, and 95% of it counts as open. A 200
        // px menu is open from scrollX -190, and a zero-width menu is never open.
        int limit = -getMenuView().getWidth() * getDirection();
        return scrollX <= (limit * 0.95) && limit != 0;
    }

    @Override
    public boolean isMenuOpenNotEqual(int scrollX) {
        return scrollX < -getMenuView().getWidth() * getDirection();
    }

    @Override
    public void autoOpenMenu(OverScroller scroller, int scrollX, int duration) {
        // The scroll stops viewRadius short of the full width. From -50 with width 200 and radius
        // 16 the delta is -134, ending at -184.
        scroller.startScroll(scrollX, 0, -scrollX - getMenuView().getWidth() + viewRadius, 0, duration);
    }

    @Override
    public void autoCloseMenu(OverScroller scroller, int scrollX, int duration) {
        scroller.startScroll(scrollX, 0, -scrollX, 0, duration);
    }

    @Override
    public Checker checkXY(int x, int y) {
        mChecker.x = x;
        mChecker.y = y;
        mChecker.shouldResetSwipe = false;
        // The reset flag is raised only when exactly 0 is requested, before any clamping.
        if (mChecker.x == 0) {
            mChecker.shouldResetSwipe = true;
        }
        // x is clamped to the range from minus the menu width to 0.
        if (mChecker.x > 0) {
            mChecker.x = 0;
        }
        if (mChecker.x < -getMenuView().getWidth()) {
            mChecker.x = -getMenuView().getWidth();
        }
        return mChecker;
    }

    @Override
    public boolean isClickOnContentView(int contentViewWidth, float x) {
        return x > getMenuView().getWidth();
    }
}
