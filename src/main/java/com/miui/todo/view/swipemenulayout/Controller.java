/*
 * Declares the queries for whether an item's left, right or either swipe menu is open. It also
 * declares the calls that open or close a menu with an animation, some taking a duration.
 */
package com.miui.todo.view.swipemenulayout;

/**
 * Open state and smooth open/close of the swipe menus of an item.
 */
public interface Controller {
    boolean isMenuOpen();

    boolean isLeftMenuOpen();

    boolean isRightMenuOpen();

    boolean isCompleteOpen();

    boolean isLeftCompleteOpen();

    boolean isRightCompleteOpen();

    boolean isMenuOpenNotEqual();

    boolean isLeftMenuOpenNotEqual();

    boolean isRightMenuOpenNotEqual();

    void smoothOpenMenu();

    void smoothOpenLeftMenu();

    void smoothOpenRightMenu();

    void smoothOpenLeftMenu(int duration);

    void smoothOpenRightMenu(int duration);

    void smoothCloseMenu();

    void smoothCloseLeftMenu();

    void smoothCloseRightMenu();

    void smoothCloseMenu(int duration);
}
