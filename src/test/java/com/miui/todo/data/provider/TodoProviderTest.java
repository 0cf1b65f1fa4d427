package com.miui.todo.data.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoProviderTest {

    @Test
    public void aTodoInsertedThroughTheResolverIsReadBackByItsId() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("content", "buy milk");
        // local_status 5 is supplied here, but the assertion below expects 0: this insert path
        // does not keep a caller's local_status.
        values.put("local_status", 5);
        Uri uri = resolver.insert(Uri.parse(TodoProvider.URI_TODO_PRIVATE), values);

        try (Cursor c = resolver.query(Uri.parse(TodoProvider.URI_TODO_PRIVATE + "/" + uri.getLastPathSegment()),
                new String[]{"content", "local_status"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("buy milk", c.getString(0));
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void anOuterTodoWithoutARemindTimeIsInsertedWithNone() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("content", "water the plants");
        values.put("remind_type", 0);
        // Outer insert with remind_type 0 and no remind_time: the stored remind_time must read 0.
        // The returned id is then usable on the private URI.
        Uri uri = resolver.insert(Uri.parse("content://com.miui.todo.provider/todo/out_insert"), values);

        try (Cursor c = resolver.query(Uri.parse(TodoProvider.URI_TODO_PRIVATE + "/" + uri.getLastPathSegment()),
                new String[]{"content", "remind_time"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("water the plants", c.getString(0));
            assertEquals(0, c.getLong(1));
        }
    }
}
