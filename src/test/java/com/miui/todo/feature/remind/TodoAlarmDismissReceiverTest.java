package com.miui.todo.feature.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.todo.data.TodoProviderDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TodoAlarmDismissReceiverTest {

    @Test
    public void openClosesTheAlertAndOpensTheTodo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // insertItem returns the new row's URI, whose last segment is the id used throughout the
        // test.
        long todoId = Long.parseLong(TodoProviderDemo.insertItem(app, "Call the dentist", 0, 0L).getLastPathSegment());
        Bundle alarm = new Bundle();
        alarm.putLong("extra_todo_id", todoId);
        ArrayList<Bundle> alarms = new ArrayList<>();
        alarms.add(alarm);
        TodoAlarmAlertActivity alert = Robolectric.buildActivity(TodoAlarmAlertActivity.class,
                new Intent("com.miui.notes.action.LAUNCH_TODO_ALARM")
                        .putParcelableArrayListExtra("com.miui.notes.snippet.list", alarms)).setup().get();

        // The intent has no action and the receiver is called directly, so only its two extras
        // matter.
        new TodoAlarmDismissReceiver().onReceive(app, new Intent()
                .putExtra("extra_todo_id", todoId).putExtra("extra_should_open", true));

        // The receiver is given no reference to the alert, yet the alert built above must be
        // finishing once the receiver returns.
        assertTrue(alert.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotesListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.miui.todo.action.INSERT_OR_EDIT", opened.getAction());
        assertEquals(todoId, opened.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1));

        // The started list opens on the Tasks tab, which shows that to-do.
        View window = Robolectric.buildActivity(NotesListActivity.class, opened).setup().get().getWindow().getDecorView();
        NotesListActivityTest.waitFor(() -> NotesListActivityTest.shows(window, "Call the dentist"));
        // Repeats the check, so the test fails if the text is still not shown once waitFor
        // returns.
        assertTrue(NotesListActivityTest.shows(window, "Call the dentist"));
    }
}
