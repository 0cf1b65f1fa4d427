package com.miui.notes.model;

/**
 * Column name constants for the note title and content type.
 */
public class NewNote {
    //Title column.
    public static final String TITLE = "title";
    // Note Content Type column.
    public static final String NOTE_CONTENT_TYPE = "note_content_type";
}
