package com.miui.todo.feature.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TodoAlarmDismissReceiverTest {

    @Test
    public void openClosesTheAlertAndOpensTheTodo() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle alarm = new Bundle();
        alarm.putLong("extra_todo_id", 7L);
        ArrayList<Bundle> alarms = new ArrayList<>();
        alarms.add(alarm);
        TodoAlarmAlertActivity alert = Robolectric.buildActivity(TodoAlarmAlertActivity.class,
                new Intent("com.miui.notes.action.LAUNCH_TODO_ALARM")
                        .putParcelableArrayListExtra("com.miui.notes.snippet.list", alarms)).setup().get();

        new TodoAlarmDismissReceiver().onReceive(app, new Intent()
                .putExtra("extra_todo_id", 7L).putExtra("extra_should_open", true));

        assertTrue(alert.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miui.todo.action.INSERT_OR_EDIT", opened.getAction());
        assertEquals(7L, opened.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1));
    }
}
