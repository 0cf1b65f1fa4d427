/*
 * Launches the alarm alert screen with reminder bundles packed the way the alarm path packs them:
 * a note id and a formatted snippet in each bundle, all listed under the snippet-list extra. One
 * reminder must yield a detail dialog fragment that holds that bundle. Several reminders must
 * yield a list dialog whose rows are readable. Tapping a row is routed through the notes list and
 * must open that note's editor. assertReadable is a public static contrast check on a row against
 * its dialog's themed background.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.EditActivityTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmAlertActivityTest {
    @Test
    public void oneReminderShowsItsDetailDialog() {
        Bundle reminder = new Bundle();
        reminder.putLong(AlarmAlertHelper.EXTRA_NOTE_ID, 7L);
        reminder.putCharSequence("extra_formatted_snippet", "Call mom");
        ArrayList<Bundle> reminders = new ArrayList<>();
        reminders.add(reminder);
        Intent intent = new Intent("com.miui.notes.action.LAUNCH_ALARM")
                .putParcelableArrayListExtra("com.miui.notes.snippet.list", reminders);

        AlarmAlertActivity activity = Robolectric.buildActivity(AlarmAlertActivity.class, intent).setup().get();
        // Idling the main looper lets the pending fragment transaction commit before the fragment
        // is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        Object dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof AlarmAlertActivity.DetailDialogFragment);
        assertEquals("Call mom", ((AlarmAlertActivity.DetailDialogFragment) dialog).bundle
                .getCharSequence("extra_formatted_snippet").toString());
    }

    @Test
    public void severalRemindersListTheirNotesReadablyAndATapOpensThatNote() throws Exception {
        // The notes must really exist, because the tap's path ends with the list opening the
        // stored note.
        ThisTestsDatabases.open();
        ArrayList<Bundle> reminders = new ArrayList<>();
        for (String text : new String[]{"Call Bob about the garden", "Buy milk and bread"}) {
            Bundle reminder = new Bundle();
            reminder.putLong(AlarmAlertHelper.EXTRA_NOTE_ID, EditActivityTest.insertNote(text));
            reminder.putCharSequence("extra_formatted_snippet", text);
            reminders.add(reminder);
        }
        Intent intent = new Intent("com.miui.notes.action.LAUNCH_ALARM")
                .putParcelableArrayListExtra("com.miui.notes.snippet.list", reminders);
        AlarmAlertActivity activity = Robolectric.buildActivity(AlarmAlertActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Row 1 should hold the second bundle's snippet, which the next assertion checks.
        TextView milk = (TextView) rows.getChildAt(1);
        assertEquals("Buy milk and bread", milk.getText().toString());
        assertReadable(milk, rows);

        NotesListActivityTest.fingerTap(milk);
        // The tap's intent goes to a freshly built NotesListActivity, which must start
        // EditActivity with the note's id in EXTRA_UID; the default of -1 makes a missing extra
        // fail.
        Intent view = shadowOf(activity).getNextStartedActivity();
        NotesListActivity list = Robolectric.buildActivity(NotesListActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(reminders.get(1).getLong(AlarmAlertHelper.EXTRA_NOTE_ID), opened.getLongExtra(Intent.EXTRA_UID, -1));
    }

    /** The row's text stands out from the dialog's background. */
    public static void assertReadable(TextView row, ListView rows) {
        // Reads the window background colour from the list's own themed context, falling back to 0
        // if the theme lacks it; the TypedArray is recycled right after.
        TypedArray theme = rows.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // Ratio of relative luminances with 0.05 added to each; black text on white gives 0.05 /
        // 1.05. Taking the max with its inverse turns that into 21, so the order of the two
        // colours doesn't matter.
        double contrast = (Color.luminance(row.getCurrentTextColor()) + 0.05) / (Color.luminance(theme.getColor(0, 0)) + 0.05);
        theme.recycle();
        // The ratio's text becomes the failure message.
        assertTrue(contrast + "", Math.max(contrast, 1 / contrast) >= 4.5);
    }
}
