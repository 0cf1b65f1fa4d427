/*
 * Queries the notes provider for top-level folder rows and returns id, subject and note count
 * sorted by subject ascending; the caller owns the returned cursor and must close it.
 */
package com.miui.notes.ui.menu;

import android.database.Cursor;

import com.miui.notes.NoteApp;
import com.miui.notes.provider.Notes;

public class PopFolderUtils {

    /**
     * Column order fixes the cursor indexes: 0 is _id, 1 is subject and 2 is notes_count.
     */
    public static final String[] PROJECTION = new String[]{
            "_id",
            "subject",
            "notes_count"
    };

    public static final String QUERY_SORT_ORDER = "subject ASC";

    public static final int NEW_FOLDER_ID = -10000;

    // User folders, the trash, and system folders that contain notes
    private static final String SELECTION_FOLDER_USER_AND_SYSTEM =
            "parent_id=0 AND ("
                    + "type=1"
                    + " OR _id=-3"
                    + " OR (_id=-2 AND notes_count<>0)"
                    + " OR (_id=-5 AND notes_count<>0)"
                    + " OR (_id=-6 AND notes_count<>0)"
                    + " OR (_id=-7 AND notes_count<>0)"
                    + " OR (_id=-9 AND notes_count<>0)"
                    + ")";


    /**
     * ContentResolver.query may return null, so callers need a null check before iterating.
     */
    public static Cursor queryFolder() {
        return NoteApp.getInstance().getContentResolver().query(Notes.Note.CONTENT_URI,
                PROJECTION, SELECTION_FOLDER_USER_AND_SYSTEM, null, QUERY_SORT_ORDER);
    }
}
