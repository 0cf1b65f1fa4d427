/*
 * Robolectric tests for the phone widget's note-list page, opened by the bind action with widget
 * id and type as extras. One test has a finger tap pick a note and checks the stored widget id and
 * type, that the page finishes, and that widget 7 then shows the note's text. Another saves a note
 * after the first empty load and checks the row appears and stays. A third checks the close
 * button's size and that it closes the page. The view-tree helpers showsText and findList are also
 * used by the pad test.
 */
package com.miui.notes.widget.notelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.Notes;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.notes.widget.NoteWidgetProvider_2x2;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhoneWidgetNoteListActivityTest {
    @Test
    public void pickingANoteBindsItToTheWidget() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        NoteEntity note = new NoteEntity();
        note.setContent("Call mom");
        note.setParentId(0L);
        // insertNote answers the new note's URI, and parseId takes its trailing id.
        long noteId = ContentUris.parseId(note.insertNote(context));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.bindAppWidgetId(7, new ComponentName(context, NoteWidgetProvider_2x2.class));

        // Unlike the pad test, the id and the type travel as extras rather than in a URI.
        Intent intent = new Intent("com.miui.notes.action.bind.widget")
                .putExtra("com.miui.notes.widget_id", 7)
                .putExtra("com.miui.notes.widget_type", 1);
        ActivityController<PhoneWidgetNoteListActivity> controller =
                Robolectric.buildActivity(PhoneWidgetNoteListActivity.class, intent).setup();
        PhoneWidgetNoteListActivity activity = controller.get();
        RecyclerView list = null;
        for (int i = 0; i < 50 && (list == null || list.getChildCount() == 0); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
            list = findList(activity.getWindow().getDecorView());
        }
        TextView text = list.getChildAt(0).findViewById(R.id.preview);
        // startsWith lets the preview hold more than the content itself.
        assertTrue(text.getText().toString().startsWith("Call mom"));
        NotesListActivityTest.fingerTap(text);

        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId),
                new String[]{"widget_id", "widget_type"}, null, null, null);
        c.moveToFirst();
        assertEquals(7, c.getInt(0));
        assertEquals(1, c.getInt(1));
        c.close();
        // Picking a note finishes the page.
        assertTrue(activity.isFinishing());
        // This waits up to about two seconds for the widget's views before searching them for the
        // text.
        for (int i = 0; i < 100 && widgets.getViewFor(7) == null; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(showsText(widgets.getViewFor(7), "Call mom"));
        // The list's loaders end with the page, so none delivers into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aNoteSavedJustAfterTheListCameBackEmptyStaysShown() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.miui.notes.action.bind.widget")
                .putExtra("com.miui.notes.widget_id", 7)
                .putExtra("com.miui.notes.widget_type", 1);
        ActivityController<PhoneWidgetNoteListActivity> controller =
                Robolectric.buildActivity(PhoneWidgetNoteListActivity.class, intent).setup();
        // The list is taken right after setup, before any note exists, and that same view is
        // checked at the end.
        RecyclerView list = findList(controller.get().getWindow().getDecorView());
        // About half a second of idling lets the page's first query come back empty before the
        // note is inserted.
        for (int i = 0; i < 25; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        NoteEntity note = new NoteEntity();
        note.setContent("Call mom");
        note.setParentId(0L);
        note.insertNote(context);
        // This polls until the new note's row appears.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One more idle second lets any later delivery arrive, so the check below sees whether the
        // row survived it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TextView text = list.getChildAt(0).findViewById(R.id.preview);
        assertTrue(list.isShown() && text.getText().toString().startsWith("Call mom"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theCloseButtonShowsAndClosesThePage() {
        // No widget type extra is given; the close button does not depend on it.
        Intent intent = new Intent("com.miui.notes.action.bind.widget").putExtra("com.miui.notes.widget_id", 7);
        PhoneWidgetNoteListActivity activity =
                Robolectric.buildActivity(PhoneWidgetNoteListActivity.class, intent).setup().get();
        View close = activity.getAppCompatActionBar().getStartView();
        float density = activity.getResources().getDisplayMetrics().density;
        // The button must be at least 24 dp tall; at density 2 that is 48 px. The message shows
        // the actual height in pixels.
        assertTrue(close.getHeight() + "px", close.isShown() && close.getHeight() >= 24 * density);
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly, not as a
     * prefix; it answers true at the first match.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first, pre-order search that answers the first RecyclerView found, or null if there is
     * none. It does not look inside a RecyclerView once found.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
