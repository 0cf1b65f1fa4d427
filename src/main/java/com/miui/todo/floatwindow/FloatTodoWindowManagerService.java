/*
 * Static entry points for the floating window: each call fetches the FloatTodoWindowManager
 * singleton and forwards to it. Start and stop are package-private and are called by FloatService,
 * while the guide, screen-on and toast calls are public.
 */
package com.miui.todo.floatwindow;

public class FloatTodoWindowManagerService {
    static void startFloatWindowService() {
        FloatTodoWindowManager.getInstance().createFloatTodoWindow();
    }

    static void stopFloatWindowService() {
        FloatTodoWindowManager.getInstance().removeFloatTodoWindow();
    }

    public static void changeFullLayoutToGuideService() {
        FloatTodoWindowManager.getInstance().changeFullLayoutToGuide();
    }

    public static void updateScreenOn(boolean isScreenOn) {
        FloatTodoWindowManager.getInstance().updateScreenOn(isScreenOn);
    }

    public static void changeGuideStatus(boolean isFirstFinished) {
        FloatTodoWindowManager.getInstance().changeGuideStatus(isFirstFinished);
    }

    public static void showToast(String content, long length) {
        FloatTodoWindowManager.getInstance().showToast(content, length);
    }
}
