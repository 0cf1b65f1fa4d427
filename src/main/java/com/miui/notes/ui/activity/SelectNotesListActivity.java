/*
 * Opens the note selection list for one folder, with SelectNotesFragmentController as its fragment
 * controller.
 */
package com.miui.notes.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miui.notes.controller.PhoneFragmentController;
import com.miui.notes.controller.SelectNotesFragmentController;
import com.miui.notes.ui.NotesListActivity;

@Deprecated
public class SelectNotesListActivity extends NotesListActivity {

    public static void open(Context context, long id){
        Intent intent = new Intent(context, SelectNotesListActivity.class);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity cannot start an activity without NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The folder id extra and the selection action are what the launched activity receives.
        intent.putExtra("com.miui.notes.folder_id", id);
        intent.setAction("com.miui.notes.action.SELECT_NOTES");
        context.startActivity(intent);
    }

    @Override
    protected PhoneFragmentController createPhoneFragmentController() {
        return new SelectNotesFragmentController(this);
    }
}
