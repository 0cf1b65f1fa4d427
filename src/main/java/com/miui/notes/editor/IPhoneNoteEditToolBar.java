/*
 * Extends the edit toolbar contract with showing and hiding, binding a WorkingNote, layout and
 * navigation-height updates, and audio volume feedback. It also adds panel collapse with an
 * animator listener, back-press handling, doodle, image, audio and checkbox toggles, and teardown.
 */
package com.miui.notes.editor;

import android.animation.Animator;

import com.miui.notes.model.WorkingNote;

public interface IPhoneNoteEditToolBar extends INoteEditToolBar {
    void show(boolean animate);

    void hide();

    void setWorkingNote(WorkingNote mWorkingNote);

    void hideToolbarAndShowInput();

    void updateLayout();

    void updateNavigationHeight(int height);

    void updateAudioVolume(float volume);

    void collapsePanel(Animator.AnimatorListener listener, boolean isHideTool);

    boolean onBackPressed();

    void setTextStylePanelVisible(boolean isVisible);

    void toggleInsertDoodle();

    void toggleInsertImage();

    void toggleAudioRecordPanel();

    void toggleCheckBox();

    void onDestroy();
}
