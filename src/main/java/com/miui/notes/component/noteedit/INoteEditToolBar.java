/*
 * Extends the extra-feature contract with toolbar panel control: visibility and theme listeners,
 * toggles for images, doodles, audio recording, checkboxes, the text-style panel and the theme
 * chooser, collapsing panels and resetting bar state. The large-screen controller overrides
 * collapsePanel, toggleAudioRecordPanel and resetEditBarStatus to keep its own toolbar views in
 * step with these panels.
 */
package com.miui.notes.component.noteedit;

import android.animation.Animator;

import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.model.WorkingNote;

public interface INoteEditToolBar extends INoteEditExtraFeature{

    /**
     * Listener notified when the toolbar visibility changes
     */
    interface OnVisibleChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    void setMarginStart();

    boolean ismToolbarIsShow();

    void setOnVisibleChangedListener(OnVisibleChangedListener listener);

    void setOnThemeChosenListener(ThemeChooserGroup.OnThemeChosenListener mOnThemeChosenListener);

    void toggleInsertImage();

    void toggleInsertDoodle();

    void toggleAudioRecordPanel();

    void updateAudioVolume(float amplitude);

    void closeAudioRecordPanel();

    void toggleCheckBox();

    void setWorkingNote(WorkingNote workingNote);

    void setTextStylePanelVisible(boolean visible, boolean show);

    boolean isTextStylePanelShowed();

    boolean ismIsShowThemeChooser();

    void toggleThemeChooserFromHead();

    void collapsePanel(Animator.AnimatorListener animatorListener);

    void collapsePanel(Animator.AnimatorListener animatorListener, boolean animate);

    void checkAndCollapseThemePanel();

    boolean shouldHideSoftInput();

    void resetEditBarStatus();

    void setNeedDelayShowInput(boolean needDelayShowInput);
}
