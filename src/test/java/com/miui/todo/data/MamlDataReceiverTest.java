package com.miui.todo.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MamlDataReceiverTest {

    @Test
    public void finishTodoMarksTheWidgetsTodoFinished() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = TodoProviderDemo.insertItem(app, "water the plants", 0, 0L);
        long id = Long.parseLong(uri.getLastPathSegment());

        new MamlDataReceiver().onReceive(app,
                new Intent("miui.intent.action.FINISH_TODO").putExtra("todo_id", String.valueOf(id)));

        // The row is read from the provider rather than from anything the receiver returns, so the
        // assertion checks the stored value.
        try (Cursor c = TodoProviderDemo.queryItemCursor(app, id)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(Todo.IS_FINISH)));
        }
    }
}
