/*
 * Tests the recording content provider's call() commands together with the foreground recording
 * service they drive. "startRecording" works as a toggle: the first call sends a start intent to
 * the service, and a second call sends stop, or cancel if it comes too soon. Robolectric only
 * records started services, so each test takes the recorded intent and feeds it to a service it
 * builds by hand. State lives in the process-wide RecordingStateHolder, which is cleared after
 * every test. A stop that keeps a recording stores a voice note and posts a "saved" notice that
 * opens playback.
 */
package com.miui.notes.notesui.feature.audio.provider

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.net.Uri
import android.os.Looper
import com.miui.notes.notesui.feature.audio.notification.NotesRecordingForegroundService
import com.miui.notes.notesui.feature.audio.playback.AudioPlaybackActivity
import com.miui.notes.storage.LegacyAlarmEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import vi.RecordingStateHolder

@RunWith(RobolectricTestRunner::class)
class RecordingCommandProviderTest {

    private val app = RuntimeEnvironment.getApplication()
    private val uri = Uri.parse("content://com.miui.notes.recording")

    /** The holder is one per process, and a test's process outlives it. */
    @After
    fun clearRecordingState() = RecordingStateHolder.clear()

    /**
     * Every command returns its outcome in the "status" entry of the returned Bundle; the !! makes
     * the test fail outright if the provider returns no Bundle.
     */
    private fun command(method: String): Int = app.contentResolver.call(uri, method, null, null)!!.getInt("status")

    @Test
    fun aRecordingCommandStartsTheServiceAndTheNextStopsItIntoAVoiceNote() {
        // Makes binding Room's invalidation service fail, so the database written when the
        // recording is saved works without that service.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // The microphone permission is granted before any start command, so every start below runs
        // with it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Before any command the state reads 0, and it reads 1 once a start has gone out.
        assertEquals(0, command("getRecordingState"))

        assertEquals(0, command("startRecording"))
        // Takes the intent the provider started; the service built below runs with this same
        // intent.
        val start = shadowOf(app).nextStartedService
        assertEquals(NotesRecordingForegroundService::class.java.name, start.component!!.className)
        assertEquals("com.miui.notes.action.START_RECORDING", start.action)
        assertEquals(1, command("getRecordingState"))

        // Start id 1 creates the session; the stop further down goes to this same service instance
        // with id 2, so it reaches the running session.
        val service = Robolectric.buildService(NotesRecordingForegroundService::class.java, start).create().startCommand(0, 1)
        waitForTheRecordingSession()
        // Three seconds pass on the clock before the second command, so the stop is late enough to
        // keep the recording instead of cancelling it as in
        // aCommandTooSoonAfterTheStartDropsTheRecording.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))

        // The same method again, now with a recording under way, asks the service to stop.
        assertEquals(0, command("startRecording"))
        val stop = shadowOf(app).nextStartedService
        assertEquals("com.miui.notes.action.STOP_RECORDING", stop.action)
        service.withIntent(stop).startCommand(0, 2)

        assertEquals(0, command("getRecordingState"))
        // Reads the stored notes through the Hilt entry point, from the same database the service
        // wrote to.
        val dao = EntryPointAccessors.fromApplication(app, LegacyAlarmEntryPoint::class.java).noteDao()
        val notes = runBlocking { dao.getNotesWithAudio(10) }
        assertEquals(1, notes.size)
        // The content itself is the failure message, so a broken assertion shows what was stored.
        assertTrue(notes[0].content, notes[0].content.startsWith("[](https://com.miui.notes/audio/recording_"))
        // The note's title is the recording's file name, the last path segment of its audio path.
        assertEquals(notes[0].audioPath!!.substringAfterLast('/'), notes[0].title)

        // The "saved" notice stays, and a tap on it plays the note's recording.
        finishNotices().single().contentIntent.send()
        // The started intent is resolved through the package manager, so the check holds whether
        // the tap's intent names the playback class or only matches it.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(AudioPlaybackActivity::class.java.name, app.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
        assertEquals(notes[0].audioPath, opened.getStringExtra("extra_audio_path"))
    }

    /** The recorder starts on a worker thread. */
    private fun waitForTheRecordingSession() {
        // Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each
        // round so that work posted from the worker thread runs; the assertion after the loop
        // fails if no session appears.
        for (i in 0 until 100) {
            if (NotesRecordingForegroundService.hasActiveRecordingSession) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(NotesRecordingForegroundService.hasActiveRecordingSession)
    }

    /**
     * Notices are picked by their text, so the service's other notifications are left out of the
     * count.
     */
    private fun finishNotices() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.extras.getCharSequence("android.text").toString() == "Recording saved. Tap to open the note." }

    @Test
    fun aCommandTooSoonAfterTheStartDropsTheRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals(0, command("startRecording"))
        // Drops the recorded start intent, so the next read gets the intent sent by the second
        // command.
        shadowOf(app).clearStartedServices()

        // No clock advance between the two commands, so this one comes too soon after the start.
        assertEquals(0, command("startRecording"))
        assertEquals("com.miui.notes.action.CANCEL_RECORDING", shadowOf(app).nextStartedService.action)
        assertEquals(0, command("getRecordingState"))
    }

    @Test
    fun theNotificationsStopControlStopsTheRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals(0, command("startRecording"))
        // The service is created and started with the provider's start intent, and the instance is
        // kept so its notification can be read.
        val service = Robolectric.buildService(NotesRecordingForegroundService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()

        val controls = shadowOf(service).lastForegroundNotification.actions
        // The actions are in the order Pause, Stop, so index 1 is the stop control.
        assertEquals(listOf("Pause", "Stop"), controls.map { it.title.toString() })
        controls[1].actionIntent.send()
        // Runs work posted while the action was sent, so the stop intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val stop = shadowOf(app).nextStartedService
        assertEquals("com.miui.notes.action.STOP_RECORDING", stop.action)

        // Stopped at once, the recording is too short to keep: no "saved" notice.
        waitForTheRecordingSession()
        // onStartCommand is called directly on the kept instance; waiting for the session first
        // gives the stop a recording to end.
        service.onStartCommand(stop, 0, 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Recording too short, not saved", ShadowToast.getTextOfLatestToast())
        assertEquals(0, finishNotices().size)
    }
}
