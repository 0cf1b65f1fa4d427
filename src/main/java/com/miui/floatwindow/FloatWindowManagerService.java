/*
 * Gives callers a static facade over FloatWindowManager so no instance is passed around; each
 * method calls getInstance and delegates with the same arguments. startFloatWindowService and
 * stopFloatWindowService map to building and tearing down the window, and the rest act on whatever
 * window the singleton holds at the moment of the call.
 */
package com.miui.floatwindow;

import android.content.res.Configuration;

import com.miui.notes.excerpt.ExcerptInfo;

import java.util.UUID;

/**
 * Static entry points that all forward to the FloatWindowManager singleton. When no window exists,
 * each call does nothing or returns a default: -1 for getExcerptId, false for the boolean queries;
 * a quick-note request waits until the window is added.
 */
public class FloatWindowManagerService {
    public static void onServiceConfigChanged(Configuration config) {
        FloatWindowManager.getInstance().onServiceConfigChanged(config);
    }

    /**
     * Builds the window asynchronously: it returns before the window exists, so calls made right
     * after it find no window, except showQuickNoteUI, which is held until the add completes.
     */
    public static void startFloatWindowService() {
        FloatWindowManager.getInstance().createFloatTodoWindow();
    }

    /**
     * Also cancels a pending add and drops a held quick-note request; the excerpt state is kept
     * and given to the next window started.
     */
    public static void stopFloatWindowService() {
        FloatWindowManager.getInstance().removeFloatTodoWindow();
    }
    public static void changeFullLayoutToGuideService() {
        FloatWindowManager.getInstance().changeFullLayoutToGuide();
    }

    public static void updateScreenOn(boolean isScreenOn) {
        FloatWindowManager.getInstance().updateScreenOn(isScreenOn);
    }


    public static void showQuickNoteUI(boolean dockModeEnable) {
        FloatWindowManager.getInstance().showQuickNoteUI(dockModeEnable);
    }

    /**
     * Rereads the dock mode on a background thread and applies it later on the main thread, unlike
     * onDockModeChanged, which applies the given value at once.
     */
    public static void updateDockMode() { FloatWindowManager.getInstance().updateDockMode(); }

    public static void onDockModeChanged(boolean dockMode) {
        FloatWindowManager.getInstance().onDockModeChanged(dockMode);
    }

    public static void changeGuideVisible(boolean isShow) {
        FloatWindowManager.getInstance().changeGuideVisible(isShow);
    }

    public static void showToast(String text, long duration) {
        FloatWindowManager.getInstance().showToast(text, duration);
    }

    public static void excerptInfoChange(ExcerptInfo excerptInfo) {
        FloatWindowManager.getInstance().excerptInfoChange(excerptInfo);
    }

    public static void chaneGuideView() {
        FloatWindowManager.getInstance().chaneGuideView();
    }

    public static void startContinuousExcerpt() {
        FloatWindowManager.getInstance().startContinuousExcerpt();
    }

    public static void stopContinuousExcerpt() {
        FloatWindowManager.getInstance().stopContinuousExcerpt();
    }

    public static long getExcerptId() {
        return FloatWindowManager.getInstance().getExcerptId();
    }

    public static void pauseContinuousExcerpt() {
        FloatWindowManager.getInstance().pauseContinuousExcerpt();
    }

    public static void setRecordState(boolean recordState) {
        FloatWindowManager.getInstance().setRecordState(recordState);
    }

    public static void resumeContinuousExcerpt() {
        FloatWindowManager.getInstance().resumeContinuousExcerpt();
    }

    public static boolean isContinuousExcerpt() {
       return FloatWindowManager.getInstance().isContinuousExcerpt();
    }

    public static boolean clickExcerptNote() {
        return FloatWindowManager.getInstance().clickExcerptNote();
    }

    public static void resetClickExcerptNote() {
        FloatWindowManager.getInstance().resetClickExcerptNote();
    }

    public static void saveSingleExcerpt(UUID uuid, boolean clicked) {
        FloatWindowManager.getInstance().saveSingleExcerpt(uuid, clicked);
    }

    public static void notifyDataChanged() {
        FloatWindowManager.getInstance().notifyDataChanged();
    }
}
