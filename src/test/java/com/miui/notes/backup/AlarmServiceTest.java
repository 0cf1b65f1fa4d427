package com.miui.notes.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.AlarmAlertHelper;
import com.miui.todo.data.provider.TodoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    @Before
    public void openThisTestsDatabases() throws Exception {
        // Runs before each test, ahead of any insert through the content resolver.
        ThisTestsDatabases.open();
    }

    @Test
    public void jobAfterRebootReschedulesFutureNoteAlarms() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // One hour ahead, so the job must schedule this reminder rather than ring it.
        long alertDate = System.currentTimeMillis() + 3_600_000L;
        ContentValues note = new ContentValues();
        note.put("snippet", "Dentist");
        note.put("alert_date", alertDate);
        app.getContentResolver().insert(Notes.Note.CONTENT_URI, note);
        // Past the 30 s after boot that the job waits for.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));

        runTheJob();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm, which is the single note stored.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The trigger time equals the stored alert_date, for example now plus 3,600,000 ms.
        assertEquals(alertDate, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void jobAfterRebootRingsTheDueNoteAndToDoReminders() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh process after the restart: no alert helper was made yet.
        ReflectionHelpers.setStaticField(AlarmAlertHelper.class, "mInstance", null);
        // One minute in the past, so the reminder is due when the job runs.
        long due = System.currentTimeMillis() - 60_000L;
        ContentValues note = new ContentValues();
        note.put("snippet", "Dentist");
        note.put("alert_date", due);
        // The same ContentValues is reused for the second note, so alert_tag 1 applies to both and
        // only snippet and alert_date change.
        note.put("alert_tag", 1);
        app.getContentResolver().insert(Notes.Note.CONTENT_URI, note);
        long ahead = System.currentTimeMillis() + 3_600_000L;
        note.put("snippet", "Haircut");
        note.put("alert_date", ahead);
        app.getContentResolver().insert(Notes.Note.CONTENT_URI, note);
        ContentValues todo = new ContentValues();
        todo.put("content", "Call mom");
        todo.put("plain_text", "Call mom");
        todo.put("remind_time", due);
        app.getContentResolver().insert(Uri.parse(TodoProvider.URI_TODO_PRIVATE), todo);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));

        runTheJob();
        // Gives the job's posted alert work 200 ms of looper time to start the alert screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Each due item goes to its own alert screen, and the future Haircut note rings nothing.
        assertEquals(Arrays.asList("com.miui.notes.ui.AlarmAlertActivity: Dentist",
                "com.miui.todo.feature.remind.TodoAlarmAlertActivity: Call mom"), ringing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Other alarms may exist; the test only requires one at the Haircut time.
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.getTriggerAtMs() == ahead));
    }

    /** The job as the system starts it, until it says it is finished. */
    private static void runTheJob() throws InterruptedException {
        // The service is created, and the job parameters passed to onStartJob are null.
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        // true from onStartJob means the job goes on after returning and reports completion
        // itself.
        assertTrue(service.onStartJob(null));
        // Up to 100 polls of 100 ms, about ten seconds, each idling the main looper so the job's
        // posted steps can run.
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    /** The texts of the reminders that the started alert screens ring, each after its screen's class. */
    private static List<String> ringing() {
        List<String> rung = new ArrayList<>();
        // Drains the application's started-activity queue; one intent may carry several reminders.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Each reminder is a Bundle in the snippet list extra, with its text under
            // extra_formatted_snippet.
            for (Bundle alarm : started.<Bundle>getParcelableArrayListExtra("com.miui.notes.snippet.list")) {
                rung.add(started.getComponent().getClassName() + ": " + alarm.getCharSequence("extra_formatted_snippet"));
            }
        }
        // Sorted so the assertion does not depend on the order the screens started.
        Collections.sort(rung);
        return rung;
    }
}
