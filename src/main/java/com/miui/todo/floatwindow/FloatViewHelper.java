/*
 * Operations the floating window needs from its content view: visible width, full-window and guide
 * transitions, and toasts.
 */
package com.miui.todo.floatwindow;

public interface FloatViewHelper {
    int getVisibleViewWidth();
    void onFullWindowShow();
    void preChangeToGuide();
    void preToFullWindow();
    void showToast(String content, long length);
}
