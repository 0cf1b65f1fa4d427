/*
 * Checks that a paused recording is not resumed while the phone is in a call. The test starts the
 * foreground service through its own start helper and replays each intent the static helpers send
 * into one built service, with start ids 1, 2 and 3. It pauses, sets the audio mode to in-call and
 * asks to resume. Shared state in RecordingStateHolder and the static onResumeCallback is cleared
 * after each test so it does not carry over.
 */
package com.miui.notes.notesui.feature.audio.notification

import android.Manifest
import android.media.AudioManager
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vi.RecordingStateHolder

@RunWith(RobolectricTestRunner::class)
class NotesRecordingForegroundServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun clearRecordingState() {
        RecordingStateHolder.clear()
        NotesRecordingForegroundService.onResumeCallback = null
    }

    /** The recorder starts and resumes on a worker thread. */
    private fun idleUntil(done: () -> Boolean) {
        // Up to 50 rounds of 20 ms with the main looper idled in between, about one second; it
        // stops early once done() is true. When nothing flips it, as with the resume check, it
        // runs all rounds.
        for (i in 0 until 50) {
            if (done()) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aPausedRecordingIsNotResumedDuringACall() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        NotesRecordingForegroundService.start(app)
        // start queues an intent on the application; nextStartedService takes that intent so the
        // built service receives it with start id 1.
        val service = Robolectric.buildService(NotesRecordingForegroundService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
        idleUntil { NotesRecordingForegroundService.hasActiveRecordingSession }
        NotesRecordingForegroundService.pauseRecording(app)
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)

        app.getSystemService(AudioManager::class.java).mode = AudioManager.MODE_IN_CALL
        var resumed = false
        // The callback is set only after the pause, so it records a resume and nothing earlier.
        NotesRecordingForegroundService.onResumeCallback = { resumed = true }
        NotesRecordingForegroundService.resumeRecording(app)
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
        idleUntil { resumed }

        assertTrue(NotesRecordingForegroundService.hasActiveRecordingSession)
        assertFalse(resumed)
    }
}
