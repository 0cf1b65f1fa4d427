package com.miui.notes.widget.notelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.Notes;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhoneWidgetNoteListActivityTest {
    @Test
    public void pickingANoteBindsItToTheWidget() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        NoteEntity note = new NoteEntity();
        note.setContent("Call mom");
        note.setParentId(0L);
        long noteId = ContentUris.parseId(note.insertNote(context));

        Intent intent = new Intent("com.miui.notes.action.bind.widget")
                .putExtra("com.miui.notes.widget_id", 7)
                .putExtra("com.miui.notes.widget_type", 1);
        PhoneWidgetNoteListActivity activity =
                Robolectric.buildActivity(PhoneWidgetNoteListActivity.class, intent).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 50 && (list == null || list.getChildCount() == 0); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
            list = findList(activity.getWindow().getDecorView());
        }
        list.getChildAt(0).performClick();

        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId),
                new String[]{"widget_id", "widget_type"}, null, null, null);
        c.moveToFirst();
        assertEquals(7, c.getInt(0));
        assertEquals(1, c.getInt(1));
        c.close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCloseButtonShowsAndClosesThePage() {
        Intent intent = new Intent("com.miui.notes.action.bind.widget").putExtra("com.miui.notes.widget_id", 7);
        PhoneWidgetNoteListActivity activity =
                Robolectric.buildActivity(PhoneWidgetNoteListActivity.class, intent).setup().get();
        View close = activity.getAppCompatActionBar().getStartView();
        float density = activity.getResources().getDisplayMetrics().density;
        assertTrue(close.getHeight() + "px", close.isShown() && close.getHeight() >= 24 * density);
        close.performClick();
        assertTrue(activity.isFinishing());
    }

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
