package com.miui.notes.provider;

import android.content.Context;

/**
 * Tells the observers of the notes that they changed outside a provider call, as after a restore.
 */
public final class NotesChangeNotifier {
    private NotesChangeNotifier() {
    }

    public static void notifyDataChanged(Context context) {
        if (context != null) {
            context.getContentResolver().notifyChange(Notes.Note.CONTENT_URI, null, false);
        }
    }
}
