/*
 * Shows the notes of a single folder, with FolderNotesFragmentController as its fragment
 * controller.
 */
package com.miui.notes.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.miui.notes.controller.FolderNotesFragmentController;
import com.miui.notes.controller.PhoneFragmentController;
import com.miui.notes.ui.NotesListActivity;

/**
 * Shows the notes of a folder.
 *
 * @see FolderNotesFragmentController
 */
public class FolderNoteListActivity extends NotesListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected PhoneFragmentController createPhoneFragmentController() {
        return new FolderNotesFragmentController(this);
    }

    @Override
    public void onBackPressed() {
        // The window stops showing over the lock screen before back handling. The activity
        // finishes with RESULT_OK only if the controller does not consume back, and does nothing
        // when there is no controller.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (mFragmentController != null) {
            if (!mFragmentController.onBackPressed()) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
