package com.miui.notes.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    @Before
    public void openThisTestsDatabases() throws Exception {
        ThisTestsDatabases.open();
    }

    @Test
    public void jobAfterRebootReschedulesFutureNoteAlarms() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        long alertDate = System.currentTimeMillis() + 3_600_000L;
        ContentValues note = new ContentValues();
        note.put("snippet", "Dentist");
        note.put("alert_date", alertDate);
        app.getContentResolver().insert(Notes.Note.CONTENT_URI, note);
        // Past the 30 s after boot that the job waits for.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));

        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        assertTrue(service.onStartJob(null));
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).getIsJobFinished());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(alertDate, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }
}
