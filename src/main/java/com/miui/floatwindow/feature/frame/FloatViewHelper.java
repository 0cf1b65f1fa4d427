/*
 * Callbacks a floating view exposes for guide and full-window transitions, toasts and
 * visible-width queries.
 */
package com.miui.floatwindow.feature.frame;

public interface FloatViewHelper {
    void preChangeToGuide();

    void preToFullWindow();

    void onFullWindowShow();

    void onDetachFromWindow();

    void showToast(String msg, long milis);

    boolean canToGuide();

    /**
     * 获取当前有效展示的 view 的宽度
     */
    int getVisibleViewWidth();

}
