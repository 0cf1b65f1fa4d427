/*
 * Tests the foreground service that keeps note AI work alive. On creation it goes to the
 * foreground on the "note_ai_task_keepalive" channel. Static acquire and release calls keep a
 * count. The first acquire starts the service after a delay of up to 500 ms, and the release that
 * brings the count back to zero stops it. A release at zero leaves the count at zero. An acquire
 * and a release that both land before the delayed start leave no service started.
 */
package com.miui.notes.notesui.feature.note.data.transcription

import android.app.NotificationManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NoteProcessingForegroundServiceTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun createdServiceRunsInForegroundOnItsChannel() {
        // Created with no intent: going to the foreground does not depend on a start command.
        val service = Robolectric.buildService(NoteProcessingForegroundService::class.java).create().get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        val manager = context.getSystemService(NotificationManager::class.java)!!
        assertNotNull(manager.getNotificationChannel("note_ai_task_keepalive"))
    }

    @Test
    fun nestedAcquiresStartOnceAndLastReleaseStops() {
        val app = shadowOf(context)
        NoteProcessingForegroundService.acquire(context)
        NoteProcessingForegroundService.acquire(context)
        // Runs 500 ms of posted main-looper work, enough for the delayed start to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(NoteProcessingForegroundService::class.java.name, app.nextStartedService.component!!.className)
        // The second acquire, made while the count was already 1, started nothing more.
        assertNull(app.nextStartedService)

        NoteProcessingForegroundService.release(context)
        shadowOf(Looper.getMainLooper()).idle()
        // One release of two leaves the count at 1, so no stop is recorded yet.
        assertNull(app.nextStoppedService)
        // This release brings the count to zero.
        NoteProcessingForegroundService.release(context)
        // An unpaired release stays at zero, so the next acquire starts the service again.
        NoteProcessingForegroundService.release(context)
        shadowOf(Looper.getMainLooper()).idle()
        // The stop came from the release that reached zero; the extra release added nothing to it.
        assertNotNull(app.nextStoppedService)
        NoteProcessingForegroundService.acquire(context)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNotNull(app.nextStartedService)
        // The count lives with the class, not with the test, so it is brought back to zero before
        // the test ends.
        NoteProcessingForegroundService.release(context)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTaskEndingBeforeTheDelayedStartLeavesNoServiceRunning() {
        NoteProcessingForegroundService.acquire(context)
        NoteProcessingForegroundService.release(context)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The release came before the delay ran out, so the start was never made.
        assertNull(shadowOf(context).nextStartedService)
    }
}
