package com.miui.todo.feature.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.AlarmAlertActivityTest;
import com.miui.notes.ui.AlarmReceiver;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.todo.data.TodoProviderDemo;
import com.miui.todo.data.provider.TodoProvider;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TodoAlarmAlertActivityTest {

    @Test
    public void aTodoAlarmOpensTheAlertWithTheTodoText() {
        Application app = RuntimeEnvironment.getApplication();
        // A reminder one minute ahead; the same value is passed as the alert-date extra.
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
        // Advances the main looper's clock by 200 ms, so work posted or delayed within that span
        // runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TodoAlarmAlertActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Bundle> alarms = started.getParcelableArrayListExtra("com.miui.notes.snippet.list");
        assertEquals(todoId, alarms.get(0).getLong("extra_todo_id"));
        assertEquals("Call the dentist", alarms.get(0).getCharSequence("extra_formatted_snippet").toString());

        TodoAlarmAlertActivity alert = Robolectric.buildActivity(TodoAlarmAlertActivity.class, started).setup().get();
        // Idling after setup lets pending main-looper work, such as committing the dialog
        // fragment, run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.getSupportFragmentManager().findFragmentByTag("dialog")
                instanceof TodoAlarmAlertActivity.DetailDialogFragment);
    }

    /**
     * Native graphics mode makes Robolectric render real pixels, which the bitmap colour checks
     * below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void severalTodoAlarmsListTheirTodosReadablyAndATapOpensThatTodo() throws Exception {
        ArrayList<Bundle> alarms = new ArrayList<>();
        for (String text : new String[]{"Call the dentist", "Water the plants"}) {
            Bundle alarm = new Bundle();
            // insertItem returns the new row's URI; its last path segment is the id stored in each
            // alarm bundle.
            alarm.putLong("extra_todo_id", Long.parseLong(TodoProviderDemo.insertItem(
                    RuntimeEnvironment.getApplication(), text, 0, 0L).getLastPathSegment()));
            alarm.putCharSequence("extra_formatted_snippet", text);
            alarms.add(alarm);
        }
        TodoAlarmAlertActivity alert = Robolectric.buildActivity(TodoAlarmAlertActivity.class,
                new Intent("com.miui.notes.action.LAUNCH_TODO_ALARM")
                        .putParcelableArrayListExtra("com.miui.notes.snippet.list", alarms)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Child 1 of the dialog's list is the second alarm, "Water the plants", assuming both rows
        // are laid out.
        TextView plants = (TextView) rows.getChildAt(1);
        assertEquals("Water the plants", plants.getText().toString());
        AlarmAlertActivityTest.assertReadable(plants, rows);

        NotesListActivityTest.fingerTap(plants);
        Intent opened = shadowOf(alert).getNextStartedActivity();
        assertEquals("com.miui.todo.action.INSERT_OR_EDIT", opened.getAction());
        // -1 as the default makes a missing id extra fail the comparison instead of matching by
        // chance.
        assertEquals(alarms.get(1).getLong("extra_todo_id"), opened.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1));

        // The Tasks list opens with that to-do marked: its row plainly another colour than its neighbour's, its text readable.
        NotesListActivity list = Robolectric.buildActivity(NotesListActivity.class, opened).setup().get();
        View window = list.getWindow().getDecorView();
        NotesListActivityTest.waitFor(() -> NotesListActivityTest.shows(window, "Call the dentist"));
        TextView marked = (TextView) NotesListActivityTest.find(window, "Water the plants");
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole decor view into an ARGB bitmap so row colours can be sampled.
        window.draw(new Canvas(shown));
        // Samples each row near the right edge, where its background shows rather than its text.
        int mark = atLineEnd(shown, marked);
        int other = atLineEnd(shown, NotesListActivityTest.find(window, "Call the dentist"));
        PreferenceUtils.setPrefLastUseModule(list, 0);
        // The sum of channel differences must reach 60. For example, white (255,255,255) against
        // (235,235,235) gives 20+20+20 = 60 and passes.
        assertTrue(Math.abs(Color.red(mark) - Color.red(other)) + Math.abs(Color.green(mark) - Color.green(other))
                + Math.abs(Color.blue(mark) - Color.blue(other)) >= 60);
        // The marked row's text colour against the sampled row colour must have a contrast ratio
        // of at least 4.5 to 1.
        assertTrue(ColorUtils.calculateContrast(marked.getCurrentTextColor(), mark) >= 4.5);
    }

    /** The colour that the window shows at the end of the text's line. */
    private static int atLineEnd(Bitmap shown, View text) {
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // x is 8 px in from the bitmap's right edge and y is the view's vertical centre. For a
        // view at y 300 with height 60 in a 1080-px-wide window, this reads pixel (1072, 330).
        return shown.getPixel(shown.getWidth() - 8, at[1] + text.getHeight() / 2);
    }
}
