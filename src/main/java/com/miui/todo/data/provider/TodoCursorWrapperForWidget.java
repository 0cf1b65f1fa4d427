/*
 * Wraps a cursor so that string reads of its "content" column come back with HTML 4 entities
 * unescaped, while every other column reads through unchanged.
 */
package com.miui.todo.data.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

import org.apache.commons.text.StringEscapeUtils;

public class TodoCursorWrapperForWidget extends CursorWrapper {
    private final int mContentColumnIndex;

    public TodoCursorWrapperForWidget(Cursor cursor) {
        super(cursor);
        // Looked up once; a cursor without a "content" column gives -1, so nothing gets unescaped.
        mContentColumnIndex = cursor.getColumnIndex("content");
    }

    @Override
    public String getString(int columnIndex) {
        if (mContentColumnIndex == columnIndex) {
            return StringEscapeUtils.unescapeHtml4(super.getString(columnIndex));
        } else {
            return super.getString(columnIndex);
        }
    }
}
