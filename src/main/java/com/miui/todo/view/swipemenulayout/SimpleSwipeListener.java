package com.miui.todo.view.swipemenulayout;

/**
 * Swipe progress and menu state callbacks; each gets isRightToLeft so one listener can serve both
 * swipe directions.
 */
public interface SimpleSwipeListener {

    /**
     * 当出现左/右滑动菜单并触发动画操作时运行的call-back方法。
     *
     * @param swipeMenuLayout 滑动菜单视图
     * @param swipeFraction   跟中间line的距离, swipeFraction=0.5时，则到中间line距离的一半
     * @param isRightToLeft   从右向左则为true
     */
    void onUpdate(SwipeMenuLayout swipeMenuLayout, float swipeFraction, boolean isRightToLeft);

    /**
     * 当swipe的过程开始。点击到荧屏并抬起手指的过程中间。
     *
     * @param isRightToLeft   从右向左则为true
     */
    void onStart(boolean isRightToLeft);

    /**
     * 当swipe的过程完成。点击到荧屏并抬起手指，将滑动菜单层滑到某一位置（打开/关闭）上的过程中间。
     *
     * @param isRightToLeft   从右向左则为true
     */
    void onEnd(boolean isRightToLeft);

    /**
     * 当滑动菜单的方式关闭时运行call-back方法。
     *
     * @param isRightToLeft   从右向左则为true
     */
    void onMenuClose(boolean isRightToLeft);

    /**
     * 当滑动菜单的方式打开时运行call-back方法。
     *
     * @param isRightToLeft   从右向左则为true
     */
    void onMenuOpen(boolean isRightToLeft);


    void onReset(boolean isRightToLeft);
}
