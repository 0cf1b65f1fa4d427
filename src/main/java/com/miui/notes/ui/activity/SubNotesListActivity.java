/*
 * Opens a note list for one folder, logging a statistics event when that folder is the trash or
 * the private one, and has a sub-folder controller build the screen's fragments.
 */
package com.miui.notes.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miui.notes.controller.PhoneFragmentController;
import com.miui.notes.controller.PhoneSubNotesFragmentController;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.ui.NotesListActivity;

/**
 * To display notes in sub folder.
 */
public class SubNotesListActivity extends NotesListActivity {
    /**
     * Open sub notes list.
     */
    public static void open(Context context, long folderId) {
        // -3: trash folder, -4: private folder
        if (folderId == -3L) {
            MiStatHelper.trackEvent("func", "to_trash_folder");
        } else if (folderId == -4L) {
            MiStatHelper.trackEvent("func", "to_private_folder");
        }

        Intent intent = new Intent(context, SubNotesListActivity.class);

        // A non-Activity context, such as the application or a service, has no task to launch
        // into, so NEW_TASK is needed for startActivity to succeed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("com.miui.notes.folder_id", folderId);
        intent.setAction("com.miui.notes.action.VIEW_FOLDER");
        context.startActivity(intent);
    }

    @Override
    protected PhoneFragmentController createPhoneFragmentController() {
        // Replaces the factory the base activity uses for its fragment controller, so the
        // sub-folder controller drives this screen.
        return new PhoneSubNotesFragmentController(this);
    }
}
