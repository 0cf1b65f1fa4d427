/*
 * Right-side swipe-menu geometry: decides when the content has moved far enough to count as open,
 * starts OverScroller animations toward the open or closed offset, and clamps touch x to the menu
 * width.
 */
package com.miui.todo.view.swipemenulayout;

import android.view.View;
import android.widget.OverScroller;

class RightHorizontal extends Horizontal {

    public RightHorizontal(View contentView, int viewRadius) {
        super(-1, contentView, viewRadius);
    }

    @Override
    public boolean isMenuOpen(int currentViewLeft) {
        int rightMenuWidths = -getMenuView().getWidth() * getDirection();
        int limit = rightMenuWidths;
        // If getDirection returns the -1 passed to super, limit equals the menu width, so a
        // 200-wide menu counts as open from 190 and a zero-width menu never does.
        return currentViewLeft >= (limit * 0.95) && limit != 0;
    }

    @Override
    public boolean isMenuOpenNotEqual(int currentViewLeft) {
        return currentViewLeft > -getMenuView().getWidth() * getDirection();
    }

    @Override
    public void autoOpenMenu(OverScroller scroller, int currentViewLeft, int duration) {
        // Ends at the menu width minus viewRadius: from 50, with width 200 and radius 20, the
        // scroll moves 130 to reach 180.
        scroller.startScroll(currentViewLeft, 0
                , -currentViewLeft + getMenuView().getWidth() - viewRadius
                , 0, duration);
    }


    @Override
    public void autoCloseMenu(OverScroller scroller, int currentViewLeft, int duration) {
        scroller.startScroll(currentViewLeft,0
                , -currentViewLeft,0,duration);
    }

    @Override
    public Checker checkXY(int x, int y) {
        mChecker.x = x;
        mChecker.y = y;
        mChecker.shouldResetSwipe = false;
        // Reset is flagged only for an x of exactly 0, checked before clamping, so a negative x is
        // clamped to 0 without the flag.
        if (mChecker.x == 0) {
            mChecker.shouldResetSwipe = true;
        }
        if (mChecker.x < 0) {
            mChecker.x = 0;
        }
        if (mChecker.x > getMenuView().getWidth()) {
            mChecker.x = getMenuView().getWidth();
        }
        return mChecker;
    }

    @Override
    public boolean isClickOnContentView(int currentViewLeft, float x) {
        // With the left edge at 300 and a 200-wide menu, only x below 100 counts as a content
        // click.
        return x < currentViewLeft - getMenuView().getWidth();
    }
}
