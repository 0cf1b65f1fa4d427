package com.miui.todo.feature.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.miui.notes.ui.AlarmReceiver;
import com.miui.todo.data.provider.TodoProvider;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoAlarmAlertActivityTest {

    @Test
    public void aTodoAlarmOpensTheAlertWithTheTodoText() {
        Application app = RuntimeEnvironment.getApplication();
        long remindTime = System.currentTimeMillis() + 60_000;
        ContentValues values = new ContentValues();
        values.put("content", "Call the dentist");
        values.put("plain_text", "Call the dentist");
        values.put("remind_time", remindTime);
        long todoId = ContentUris.parseId(app.getContentResolver().insert(Uri.parse(TodoProvider.URI_TODO_PRIVATE), values));

        Intent alarm = new Intent(AlarmReceiver.ACTION_LAUNCH_TODO_ALARM,
                ContentUris.withAppendedId(Uri.parse(TodoProvider.URI_TODO_PRIVATE), todoId));
        alarm.putExtra("com.miui.notes.alert_date", remindTime);
        new AlarmReceiver().onReceive(app, alarm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TodoAlarmAlertActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Bundle> alarms = started.getParcelableArrayListExtra("com.miui.notes.snippet.list");
        assertEquals(todoId, alarms.get(0).getLong("extra_todo_id"));
        assertEquals("Call the dentist", alarms.get(0).getCharSequence("extra_formatted_snippet").toString());

        TodoAlarmAlertActivity alert = Robolectric.buildActivity(TodoAlarmAlertActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.getSupportFragmentManager().findFragmentByTag("dialog")
                instanceof TodoAlarmAlertActivity.DetailDialogFragment);
    }
}
