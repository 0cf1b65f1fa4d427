/*
 * Contract for a note's header view. The host binds a fragment and feeds it the folder cursor and
 * note data so it can show the text count, times, alarm, hidden state and folder name. The host
 * also restyles it from a theme and tears it down through onDestroy.
 */
package com.miui.notes.ui.view;

import android.database.Cursor;
import android.view.View;

import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.richeditor.theme.Theme;

import miuix.appcompat.app.Fragment;

public interface INoteInfoHeader {
    void bindFragment(Fragment fragment);
    void setHeadMenuInfo(Cursor data, long[] noteIds, long mergedFolderSelection);

    void setNoteMenuClickListener(NoteMenuClickListener listener);

    View getView();

    void updateTextCount(int count);

    void updateDataTime(WorkingNote note);

    void updateAlarm(WorkingNote note);

    void updateNoteHiddenState(WorkingNote note);

    void onNoteMenuClick(int id);

    void update(WorkingNote note, int removeMask);

    void updateFolderName(String folderName);

    void updateStyle(Theme theme, NoteThemeResCache resCache);

    void onDestroy();

    void dismissMenu();

    void setFolderGroupVisibility(int visibility);

    /**
     * Callbacks the header raises toward its host; onItemChecked passes a folder id and name
     * together with the selected note ids.
     */
    interface NoteMenuClickListener {
        void onItemChecked(long folderId, long selectedNoteIds[], String folderName);
        void onItemPerformClick(int msgType);
        boolean onMenuClick();
    }
}
