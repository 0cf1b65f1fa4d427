package com.miui.notes.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.notes.provider.Notes;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesListActivityTest {
    @Test
    public void launcherListsANoteSavedThroughTheProvider() {
        ContentValues note = new ContentValues();
        note.put("snippet", "Buy milk");
        note.put("created_date", System.currentTimeMillis());
        ContentValues text = new ContentValues();
        text.put("content", "Buy milk");
        text.put("mime_type", "vnd.android.cursor.item/text_note");
        ArrayList<ContentValues> data = new ArrayList<>();
        data.add(text);
        Notes.Utils.addDataValuesToNoteValues(note, data);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Notes.Note.CONTENT_URI_ATOMIC, note);

        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        // The list loads on a loader's background thread and hands its cursor to the main looper.
        for (int i = 0; i < 50 && !shows(list, "Buy milk"); i++) {
            SystemClock.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(list, "Buy milk"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
