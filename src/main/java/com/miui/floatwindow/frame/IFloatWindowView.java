package com.miui.floatwindow.frame;

/**
 * Operations a float window view exposes for moving to guide or full window, reporting visible
 * width, detaching and showing timed toasts.
 */
public interface IFloatWindowView {

    boolean canToGuide();

    int getVisibleViewWidth();

    void preChangeToGuide();

    void preToFullWindow();

    void onFullWindowShow();

    void onDetachFromWindow();

    void showToast(String msg, long duration);

}
