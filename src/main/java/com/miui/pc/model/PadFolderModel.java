/*
 * Folder model that gives fixed, localized names to system folders, whose ids are zero or
 * negative, while positive ids keep the subject from FolderModel.
 */
package com.miui.pc.model;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.FolderModel;

public class PadFolderModel extends FolderModel {
    @Override
    public String getSubject() {
        long id = getId();
        return id > 0 ? super.getSubject() : getSystemSubject(id);
    }

    /**
     * Maps each known system id to its string resource. Any other id, including an unknown
     * negative one, gets an empty string rather than null.
     */
    public static String getSystemSubject(long id) {
        if (id == -2L) {
            return NoteApp.getInstance().getString(R.string.call_folder_name);
        } else if (id == -3L) {
            return NoteApp.getInstance().getString(R.string.trash_folder_name);
        } else if (id == 0L) {
            return NoteApp.getInstance().getString(R.string.unclassfied_folder_name);
        } else if (id == -4097L) {
            return NoteApp.getInstance().getString(R.string.pc_all_folder_name);
        } else if (id == -4L) {
            return NoteApp.getInstance().getString(R.string.hidden_notes_fragment_title);
        } else if (id == -5L) {
            return NoteApp.getInstance().getString(R.string.hear_note);
        } else {
            return "";
        }
    }
}
