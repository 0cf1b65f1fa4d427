/*
 * Holds module-wide settings: package name, default folder id, list thumbnail pixel size, and
 * codes for note sort order and list layout with their string entry values. LIST_THUMBNAIL_SIZE
 * reads resources during class initialization, so NoteApp's instance must exist before any member
 * of this class is first touched.
 */
package com.miui.notes.constant;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

/**
 * Parameter constants in notes module.
 */
public class NoteConfig {
    // miui notes package name
    public static final String NOTES_PACKAGE_NAME = "com.miui.notes";
    // default folder id
    public static long getDefaultFolderId() {
        return -4097L;
    }

    // Thumbnail size of image content
    public static final int LIST_THUMBNAIL_SIZE = NoteApp.getInstance()
            .getResources().getDimensionPixelSize(R.dimen.v8_list_item_thumbnail_size);

    public static final int SORT_BY_MODIFICATION_TIME = 1;
    public static final int SORT_BY_CREATION_TIME = 0;
    public static final int DEFAULT_NOTE_SORT_WAY = SORT_BY_MODIFICATION_TIME;
    /**
     * Entries run in code order, giving "0" for creation time then "1" for modification time.
     */
    public static final String[] NOTE_SORT_ENTRY_VALUE = {String.valueOf(SORT_BY_CREATION_TIME),
            String.valueOf(SORT_BY_MODIFICATION_TIME)};

    public static final int ARRAY_BY_LIST_MODE = 0; // single column
    public static final int ARRAY_BY_GRID_MODE = 1; // double column
    /**
     * Layout codes overlap: grid and flat both equal 1, and list and columns both equal 0, so both
     * entry arrays hold "0" then "1".
     */
    public static final int ARRAY_BY_FLAT_MODE = 1; // double column
    public static final int ARRAY_BY_COLUMNS_MODE = 0; // single column
    public static final int DEFAULT_NOTE_ARRAY_WAY = ARRAY_BY_LIST_MODE;
    public static final String[] NOTE_ARRAY_ENTRY_VALUE = {String.valueOf(ARRAY_BY_LIST_MODE),
            String.valueOf(ARRAY_BY_GRID_MODE)};
    public static final int DEFAULT_PHONE_NOTE_ARRAY_WAY = ARRAY_BY_COLUMNS_MODE;
    public static final String[] PHONE_NOTE_ARRAY_ENTRY_VALUE = {
            String.valueOf(ARRAY_BY_COLUMNS_MODE), String.valueOf(ARRAY_BY_FLAT_MODE)};

}
