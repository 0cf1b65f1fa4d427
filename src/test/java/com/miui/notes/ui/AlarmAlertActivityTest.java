package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        shadowOf(Looper.getMainLooper()).idle();

        Object dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof AlarmAlertActivity.DetailDialogFragment);
        assertEquals("Call mom", ((AlarmAlertActivity.DetailDialogFragment) dialog).bundle
                .getCharSequence("extra_formatted_snippet").toString());
    }
}
