/*
 * Swipe start, finish and stop callbacks with side and animate flag.
 */
package com.miui.todo.base;

public interface OnSwipeItemListener {
    void onSwipeStart(int side, boolean animate);

    void onSwipeFinish(int side, boolean animate);

    void onSwipeStop(int side, boolean animate);
}
