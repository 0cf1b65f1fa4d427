/*
 * Callback set for page-state events: load and loading completion, content changes, scale, double
 * undo, and undo/redo step status per position.
 */
package com.miui.handwriting.common.listener;

public interface CommonPageStateListener {
    void dataLoadFinish();

    void onContentChanged(int position);

    void onDoubleUndo();

    void onPageLoadingFinish();

    void onPageScale(float scale);

    void onStepChanged(int position, int stepCount, boolean canUndo, boolean canRedo, boolean isChanged);
}
