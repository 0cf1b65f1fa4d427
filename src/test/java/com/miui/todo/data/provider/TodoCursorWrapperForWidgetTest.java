/*
 * Wraps a one-row MatrixCursor whose two columns hold HTML entities. Through the wrapper only
 * "content" comes back unescaped; "plain_text" is returned exactly as stored.
 */
package com.miui.todo.data.provider;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TodoCursorWrapperForWidgetTest {

    @Test
    public void widgetsReadTheContentColumnUnescapedAndOtherColumnsAsStored() {
        MatrixCursor rows = new MatrixCursor(new String[]{"plain_text", "content"});
        // Worked case: "milk &amp; eggs &lt;2&gt;" should read as "milk & eggs <2>", while "a
        // &amp; b" in plain_text stays escaped.
        rows.addRow(new Object[]{"a &amp; b", "milk &amp; eggs &lt;2&gt;"});
        TodoCursorWrapperForWidget cursor = new TodoCursorWrapperForWidget(rows);
        cursor.moveToFirst();

        assertEquals("milk & eggs <2>", cursor.getString(cursor.getColumnIndex("content")));
        assertEquals("a &amp; b", cursor.getString(cursor.getColumnIndex("plain_text")));
    }
}
