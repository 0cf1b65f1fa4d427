/*
 * Note list for a single folder: open passes the folder id and the folder action to
 * NotesListActivity, and the helper factory substitutes SubNoteListHelper.
 */
package com.miui.notes.v8.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.v8.notelist.NoteListHelper;
import com.miui.notes.v8.notelist.SubNoteListHelper;

public class SubNotesListActivity extends NotesListActivity {
    public static void open(Context context, long folderId) {
        Intent intent = new Intent(context, SubNotesListActivity.class);
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Uses the same folder id extra key that PrivateNoteListActivity fills with its fixed
        // value.
        intent.putExtra(
                "com.miui.notes.folder_id", folderId);
        intent.setAction("com.miui.notes.action.VIEW_FOLDER");
        context.startActivity(intent);
    }

    @Override
    protected NoteListHelper createNoteListHelper() {
        return new SubNoteListHelper(this);
    }

}
