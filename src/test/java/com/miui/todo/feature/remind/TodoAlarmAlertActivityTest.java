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
import android.widget.ListView;
import android.widget.TextView;

import com.miui.notes.ui.AlarmAlertActivityTest;
import com.miui.notes.ui.AlarmReceiver;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.todo.data.provider.TodoProvider;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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

    @Test
    public void severalTodoAlarmsListTheirTodosReadablyAndATapOpensThatTodo() throws Exception {
        ArrayList<Bundle> alarms = new ArrayList<>();
        for (String text : new String[]{"Call the dentist", "Water the plants"}) {
            Bundle alarm = new Bundle();
            alarm.putLong("extra_todo_id", alarms.size() + 1);
            alarm.putCharSequence("extra_formatted_snippet", text);
            alarms.add(alarm);
        }
        TodoAlarmAlertActivity alert = Robolectric.buildActivity(TodoAlarmAlertActivity.class,
                new Intent("com.miui.notes.action.LAUNCH_TODO_ALARM")
                        .putParcelableArrayListExtra("com.miui.notes.snippet.list", alarms)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        TextView plants = (TextView) rows.getChildAt(1);
        assertEquals("Water the plants", plants.getText().toString());
        AlarmAlertActivityTest.assertReadable(plants, rows);

        NotesListActivityTest.fingerTap(plants);
        Intent opened = shadowOf(alert).getNextStartedActivity();
        assertEquals("com.miui.todo.action.INSERT_OR_EDIT", opened.getAction());
        assertEquals(2L, opened.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1));
    }
}
