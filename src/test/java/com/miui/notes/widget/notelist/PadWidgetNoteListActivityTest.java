/*
 * Robolectric tests for the pad widget's note-list page. The first test opens the page from a
 * widget's view URI, with widget 7 bound to the 4x2 provider, and clicks the first row. It then
 * reads widget_id and widget_type for the picked note back from the notes provider. The second
 * test opens the page by the bind action and checks that the search panel narrows the rows. Both
 * tests poll by sleeping 20 ms and idling the main looper, because the list fills only after setup
 * returns.
 */
package com.miui.notes.widget.notelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.activity.EditActivityTest;
import com.miui.notes.widget.NoteWidgetProvider_4x2;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PadWidgetNoteListActivityTest {
    @Before
    public void setUp() throws Exception {
        // Each test inserts notes through the provider, so the test databases are opened before
        // any test body runs.
        ThisTestsDatabases.open();
    }

    @Test
    public void widgetEditPageBindsThePickedNoteWithTheTypeInItsUri() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        long noteId = EditActivityTest.insertNote("Call mom");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Binding id 7 registers the widget with the shadow manager; the polling loop near the end
        // waits on getViewFor(7) for this id.
        widgets.bindAppWidgetId(7, new ComponentName(context, NoteWidgetProvider_4x2.class));

        // The edit page URI NoteWidgetProvider gives a pad widget; the launcher adds the widget id.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("pad_widget_note_list://com.miui.notes/widget/notelist/PadWidgetNoteListActivity/2"
                        + "?miuiWidgetId=7"))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        ActivityController<PadWidgetNoteListActivity> controller =
                Robolectric.buildActivity(PadWidgetNoteListActivity.class, intent).setup();
        PadWidgetNoteListActivity activity = controller.get();
        RecyclerView list = null;
        // This polls up to 50 times at 20 ms each, about one second of wall time, until the list
        // is found and has laid out at least one row.
        for (int i = 0; i < 50 && (list == null || list.getChildCount() == 0); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
            list = PhoneWidgetNoteListActivityTest.findList(activity.getWindow().getDecorView());
        }
        // The click acts as the user picking that note for the widget that the intent names.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId),
                new String[]{"widget_id", "widget_type"}, null, null, null);
        c.moveToFirst();
        // The id comes from the extra, and the type 2 comes from the URI's last path segment.
        assertEquals(7, c.getInt(0));
        assertEquals(2, c.getInt(1));
        c.close();
        // The widget's update and the list's loaders end in this test, so none reaches the next one.
        for (int i = 0; i < 100 && widgets.getViewFor(7) == null; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void searchFiltersTheNotes() throws Exception {
        for (String content : new String[]{"Call mom", "Buy milk"}) {
            EditActivityTest.insertNote(content);
        }
        PadWidgetNoteListActivity activity = Robolectric.buildActivity(PadWidgetNoteListActivity.class,
                new Intent("com.miui.notes.action.bind.widget").putExtra("com.miui.notes.widget_type", 2)).setup().get();
        RecyclerView list = awaitRows(activity, 2);

        activity.findViewById(com.miui.notes.R.id.search_bar).performClick();
        // Idling 200 ms lets the search panel open, so its input can be found on the next line.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        EditText input = activity.findViewById(miuix.appcompat.R.id.search_panel).findViewById(android.R.id.input);
        input.setText("milk");
        // Only "Buy milk" contains "milk", so one row should remain out of the two.
        list = awaitRows(activity, 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Polls up to 50 times, 20 ms apart, until the adapter holds exactly rows items. It returns
     * the last list found even if the count never matched, so callers still assert the count.
     */
    private static RecyclerView awaitRows(PadWidgetNoteListActivity activity, int rows) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 50 && (list == null || list.getAdapter().getItemCount() != rows); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
            list = PhoneWidgetNoteListActivityTest.findList(activity.getWindow().getDecorView());
        }
        return list;
    }
}
