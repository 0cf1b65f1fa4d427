package com.miui.pc.feature.notes;

import android.view.View;

import com.miui.notes.model.WorkingNote;

/**
 * Controls a note's header view; show and hide take an animate flag, and update refreshes it from
 * a WorkingNote.
 */
public interface INoteHeadInfoController {
    /**
     * Get view of the controller
     */
    View getView();

    void show(boolean animate);

    /**
     * Update information in view
     */
    void update(WorkingNote mWorkingNote, int format);

    void updateAlarm(long alertDate);

    void updateTextCount(int textCount);

    /**
     * Hide head info of the controller
     */
    void hide(boolean animate);

    void updateStyle(int style);
}
