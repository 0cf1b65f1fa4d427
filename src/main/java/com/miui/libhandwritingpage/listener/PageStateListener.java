package com.miui.libhandwritingpage.listener;

/**
 * State of the page view: data loaded, content changed, undo steps, scale.
 */
public interface PageStateListener {
    void dataLoadFinish();

    void onContentChanged(int position);

    void onDoubleUndo();

    void onPageLoadingFinish();

    void onPageScale(float scale);

    void onStepChanged(int position, int stepCount, boolean canUndo, boolean canRedo, boolean isChanged);
}
