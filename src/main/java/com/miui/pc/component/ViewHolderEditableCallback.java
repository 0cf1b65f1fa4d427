package com.miui.pc.component;

/**
 * Callbacks a view holder implements to switch edit mode, with hooks for each stage of the
 * animated transition.
 */
public interface ViewHolderEditableCallback {
    boolean onUpdateEditable(boolean editable, boolean force);

    void onAnimationStart(boolean editable);

    void onAnimationUpdate(boolean editable, float progress);

    void onAnimationStop(boolean editable);

    boolean hasAnimationStarted();

    void onClearAnimation();
}
