/*
 * Builds the note queries run against the notes content URI, all sharing one projection of note
 * columns. Each method returns the ContentResolver cursor directly, and the caller must close it.
 * The private variants differ only in adding the caller_is_privacy flag to the URI through
 * NotesProvider.appendFlag.
 */
package com.miui.notes.provider;

import android.content.Context;
import android.database.Cursor;

import com.miui.notes.tool.PreferenceUtils;

public class NoteProviderAccessUtils {

    static final String[] PROJECTION = {
        "_id",
        "parent_id",
        "bg_color_id",
        "has_attachment",
        "snippet",
        "type",
        "widget_id",
        "widget_type",
        "created_date",
        "modified_date",
        "alert_date",
        "stick_date",
        "theme_id",
        "origin_parent_id",
        "subject",
        "notes_count",
        "plain_text",
        "title",
        "note_content_type",
        "mind_content",
        "mind_content_plain_text",
    };

    /**
     * Both orders sort on stick_date before the dates, so rows with a larger stick_date come first
     * whichever date is chosen.
     */
    public static final String SORT_BY_CREATED_DATE =
            "stick_date DESC, created_date DESC,modified_date DESC";

    public static final String SORT_BY_MODIFIED_DATE =
            "stick_date DESC, modified_date DESC";

    /**
     * Appended to a sort order to cap the row count, because this query overload takes no separate
     * limit argument.
     */
    public static final String SORT_LIMIT = " limit ";

    /**
     * Keeps rows with type 0 and deletion_tag other than 1, excluding parents -5 and -2.
     * queryAllItems and queryFloatNoteItems share this selection.
     */
    private static final String QUERY_FLOAT_NOTES_SELECTION =
            "type=0 AND deletion_tag <> 1 AND parent_id <> -5 AND parent_id <> -2";

    /**
     * Id selections are completed by concatenating a long, so the value is always numeric and
     * needs no quoting or selection arguments.
     */
    private static final String QUERY_NOTE_BY_ID_SELECTION = "_id=";

    private static final String QUERY_NOTE_BY_SYNC_ID_SELECTION = "sync_id=";

    public static Cursor queryAllItems(Context context) {
        return context.getContentResolver().query(Notes.Note.CONTENT_URI, PROJECTION,
                QUERY_FLOAT_NOTES_SELECTION, null, SORT_BY_MODIFIED_DATE);
    }

    public static Cursor queryFloatNoteItems(Context context, int limit) {
        // A stored sort way of 0 picks creation order, and any other value picks modification
        // order. With sort way 1 and limit 5, the order clause becomes "stick_date DESC,
        // modified_date DESC limit 5".
        String sortOrder = PreferenceUtils.getNoteSortWay(context, 1)
                == 0 ? SORT_BY_CREATED_DATE : SORT_BY_MODIFIED_DATE;
        return context.getContentResolver().query(Notes.Note.CONTENT_URI, PROJECTION,
                QUERY_FLOAT_NOTES_SELECTION, null,
                sortOrder + SORT_LIMIT + limit);
    }

    public static Cursor queryNote(Context context, long noteId) {
        return context.getContentResolver().query(Notes.Note.CONTENT_URI, PROJECTION,
                QUERY_NOTE_BY_ID_SELECTION + noteId, null, null);
    }

    public static Cursor queryPrivateNote(Context context, long noteId) {
        return context.getContentResolver().query(
                NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy"),
                PROJECTION, QUERY_NOTE_BY_ID_SELECTION + noteId, null, null);
    }

    public static Cursor queryNoteBySyncId(Context context, long syncId) {
        return context.getContentResolver().query(Notes.Note.CONTENT_URI, PROJECTION,
                QUERY_NOTE_BY_SYNC_ID_SELECTION + syncId, null, null);
    }

    public static Cursor queryPrivateNoteBySyncId(Context context, long syncId) {
        return context.getContentResolver().query(
                NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy"),
                PROJECTION, QUERY_NOTE_BY_SYNC_ID_SELECTION + syncId, null, null);
    }
}
