/*
 * Tests the transparent voice-note entry screen in both of its entry forms: an ACTION_SEND share
 * carrying a file Uri in EXTRA_STREAM, and an ACTION_VIEW deep link with an audioPath query. The
 * note is stored off the main thread, so each test polls the note DAO while idling the main
 * looper. A shared file is copied under filesDir/audio and stored with its file name as title, and
 * then the screen finishes. A link to a missing file stores nothing, and the screen still
 * finishes.
 */
package com.miui.notes.notesui.feature.note.presentation.detail

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.miui.notes.storage.LegacyAlarmEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeeplinkVoiceNoteActivityTest {

    @Test
    fun aSharedRecordingBecomesAVoiceNoteWithItsOwnCopy() {
        val app = RuntimeEnvironment.getApplication()
        // Makes binding Room's invalidation service fail, so the note DAO works without it.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // Four bytes, so the stored copy can be checked by its length.
        val shared = File(app.cacheDir, "meeting.m4a").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        val intent = Intent(Intent.ACTION_SEND).setClass(app, DeeplinkVoiceNoteActivity::class.java)
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared))
        val activity = Robolectric.buildActivity(DeeplinkVoiceNoteActivity::class.java, intent).setup().get()

        val dao = EntryPointAccessors.fromApplication(app, LegacyAlarmEntryPoint::class.java).noteDao()
        // Each round of the loop below queries again; it stops only when a note exists and the
        // screen is finishing, or after 100 rounds of 20 ms.
        var notes = runBlocking { dao.getNotesWithAudio(10) }
        for (i in 0 until 100) {
            if (notes.isNotEmpty() && activity.isFinishing) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            notes = runBlocking { dao.getNotesWithAudio(10) }
        }
        // The title keeps the shared file's name, extension included.
        assertEquals(listOf("meeting.m4a"), notes.map { it.title })
        val copy = File(notes[0].audioPath!!)
        // The stored path points at the copy under filesDir/audio, not at the shared file in the
        // cache.
        assertTrue(copy.path, copy.path.startsWith(File(app.filesDir, "audio").path))
        // The copy has all four of the shared bytes.
        assertEquals(4L, copy.length())
        // The see-through screen closes by itself once the note is stored.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLinkToNoFileStoresNothingAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // The file path is appended to the query as is, and the file it names is never created.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("aiagentic://voicenote?audioPath=" + File(app.cacheDir, "gone.m4a")))
        val activity = Robolectric.buildActivity(DeeplinkVoiceNoteActivity::class.java, link).setup().get()
        // Polls only for the screen finishing, up to 100 rounds of 20 ms.
        for (i in 0 until 100) {
            if (activity.isFinishing) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        val dao = EntryPointAccessors.fromApplication(app, LegacyAlarmEntryPoint::class.java).noteDao()
        // No note with audio was stored for the missing file.
        assertEquals(0, runBlocking { dao.getNotesWithAudio(10) }.size)
    }
}
