package com.miui.todo.view.swipemenulayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * One side's swipe menu of a SwipeMenuLayout: direction 1 is the left menu, -1 the right one.
 * Positions are the layout's scrollX, corrected by the corner radius viewRadius.
 */
abstract class Horizontal {
    private final int direction;
    private final View menuView;
    protected final int viewRadius;
    protected final Checker mChecker = new Checker();
    private int menuMaxWidth;

    Horizontal(int direction, View menuView, int viewRadius) {
        this.direction = direction;
        this.menuView = menuView;
        this.viewRadius = viewRadius;
    }

    /**
     * A menu can be swiped open only when it holds something to show.
     */
    public boolean canSwipe() {
        if (menuView instanceof ViewGroup) {
            return ((ViewGroup) menuView).getChildCount() > 0;
        }
        return menuView != null;
    }

    public boolean isCompleteClose(int scrollX) {
        return scrollX == 0 || menuView.getWidth() == 0;
    }

    public abstract boolean isMenuOpen(int scrollX);

    public abstract boolean isMenuOpenNotEqual(int scrollX);

    public abstract void autoOpenMenu(OverScroller scroller, int scrollX, int duration);

    public abstract void autoCloseMenu(OverScroller scroller, int scrollX, int duration);

    /**
     * Clamps a scroll target to this menu's range.
     */
    public abstract Checker checkXY(int x, int y);

    public abstract boolean isClickOnContentView(int contentViewWidth, float x);

    public int getDirection() {
        return direction;
    }

    public View getMenuView() {
        return menuView;
    }

    public int getMenuWidth() {
        return menuView.getWidth();
    }

    public void saveMenuMaxWidth(int width) {
        menuMaxWidth = width;
    }

    public int getMenuMaxWidth() {
        return menuMaxWidth;
    }

    public static final class Checker {
        public int x;
        public int y;
        public boolean shouldResetSwipe;
    }
}
