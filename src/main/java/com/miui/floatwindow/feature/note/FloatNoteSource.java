/*
 * Holds a cursor of at most 11 float note items from NoteProviderAccessUtils; getData returns null
 * until refreshData runs.
 */
package com.miui.floatwindow.feature.note;

import android.database.Cursor;

import com.miui.notes.NoteApp;
import com.miui.notes.provider.NoteProviderAccessUtils;

public class FloatNoteSource implements INoteSource {

    public static final int FLOAT_LIMIT_COUNT = 11;
    private Cursor mData;

    @Override
    public void refreshData() {
        mData = NoteProviderAccessUtils.queryFloatNoteItems(NoteApp.getInstance(), FLOAT_LIMIT_COUNT);
    }

    @Override
    public Cursor getData() {
        return mData;
    }

}
