/*
 * Contract for a note source that can reload and return its current rows as a Cursor.
 */
package com.miui.floatwindow.feature.note;

import android.database.Cursor;

public interface INoteSource {
    void refreshData();
    Cursor  getData();

}
