/*
 * Sends the launch-alarm broadcast for a stored note with a future alert date. It then checks that
 * the receiver starts AlarmAlertActivity with exactly one snippet bundle carrying that note's id
 * and text.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.Notes;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    @Test
    public void launchAlarmStartsTheAlertScreenForTheNote() {
        Application context = RuntimeEnvironment.getApplication();
        // A minute ahead, so the stored alert date is still in the future when the broadcast
        // arrives.
        long alertDate = System.currentTimeMillis() + 60_000;
        NoteEntity note = new NoteEntity();
        note.setContent("Call mom");
        note.setParentId(0L);
        note.setAlertDate(alertDate);
        long noteId = ContentUris.parseId(note.insertNote(context));

        Intent alarm = new Intent("com.miui.notes.action.LAUNCH_ALARM",
                ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId));
        // The extra carries the same alert date that was stored on the note.
        alarm.putExtra("com.miui.notes.alert_date", alertDate);
        new AlarmReceiver().onReceive(context, alarm);
        // Gives the receiver's posted work 200 ms of main-looper time before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Bundle> snippets = started.getParcelableArrayListExtra("com.miui.notes.snippet.list");
        assertEquals(1, snippets.size());
        // The bundle must point back at the inserted row, whose id was parsed from the insert's
        // URI.
        assertEquals(noteId, snippets.get(0).getLong(AlarmAlertHelper.EXTRA_NOTE_ID));
        assertEquals("Call mom", snippets.get(0).getCharSequence("extra_formatted_snippet").toString());
    }
}
