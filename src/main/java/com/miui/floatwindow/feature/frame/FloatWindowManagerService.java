/*
 * Static entry points that each forward to the FloatWindowManager singleton. The start and stop
 * calls create and remove the floating window. Every other call reaches the window only while it
 * is attached, and is dropped otherwise. The configuration, start and stop entries are
 * package-private, so only code in this package can add or remove the window.
 */
package com.miui.floatwindow.feature.frame;

import android.content.res.Configuration;

import com.miui.notes.excerpt.ExcerptInfo;

import java.util.UUID;

public class FloatWindowManagerService {
    // 外层接口
    static void onServiceConfigChanged(Configuration configuration) {
        FloatWindowManager.getInstance().onServiceConfigChanged(configuration);
    }

    /**
     * A second start while a window exists adds nothing, because creation is skipped when one is
     * attached.
     */
    static void startFloatWindowService() {
        FloatWindowManager.getInstance().createFloatTodoWindow();
    }

    /**
     * The excerpt state is saved during removal, so the next start restores it.
     */
    static void stopFloatWindowService() {
        FloatWindowManager.getInstance().removeFloatTodoWindow();
    }

    public static void changeFullLayoutToGuideService() {
        FloatWindowManager.getInstance().changeFullLayoutToGuide();
    }

    public static void updateScreenOn(boolean screenOn) {
        FloatWindowManager.getInstance().updateScreenOn(screenOn);
    }

    public static void showQuickNoteUI(boolean refreshUI) {
        FloatWindowManager.getInstance().showQuickNoteUI(refreshUI);
    }

    public static void updateDockMode() {
        FloatWindowManager.getInstance().updateDockMode();
    }

    public static void onDockModeChanged(boolean mode) {
        FloatWindowManager.getInstance().onDockModeChanged(mode);
    }

    public static void changeGuideVisible(boolean isVisible) {
        FloatWindowManager.getInstance().changeGuideVisible(isVisible);
    }

    public static void showToast(String message, long displayDuration) {
        FloatWindowManager.getInstance().showToast(message, displayDuration);
    }

    public static void excerptInfoChange(ExcerptInfo excerptInfo) {
        FloatWindowManager.getInstance().excerptInfoChange(excerptInfo);
    }

    public static void startContinuousExcerpt() {
        FloatWindowManager.getInstance().startContinuousExcerpt();
    }

    public static void stopContinuousExcerpt() {
        FloatWindowManager.getInstance().stopContinuousExcerpt();
    }

    /**
     * Returns -1 when no window is attached.
     */
    public static long getExcerptId() {
        return FloatWindowManager.getInstance().getExcerptId();
    }

    public static void pauseContinuousExcerpt() {
        FloatWindowManager.getInstance().pauseContinuousExcerpt();
    }

    public static void resumeContinuousExcerpt() {
        FloatWindowManager.getInstance().resumeContinuousExcerpt();
    }

    /**
     * Returns false when no window is attached.
     */
    public static boolean isContinuousExcerpt() {
        return FloatWindowManager.getInstance().isContinuousExcerpt();
    }

    public static void saveSingleExcerpt(UUID excerptFrom, boolean showResult) {
        FloatWindowManager.getInstance().saveSingleExcerpt(excerptFrom, showResult);
    }
}
