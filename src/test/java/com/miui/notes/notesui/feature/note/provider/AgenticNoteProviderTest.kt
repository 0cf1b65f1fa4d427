/*
 * Tests the content provider that other apps use to read and write notes. Inserts go to
 * external_note/create and voice_note/create. Queries go to the note collection or to a single
 * note's Uri. Each insert runs on a worker thread, and @Before makes Room's invalidation service
 * unbindable. The tests cover listing and read-back, dropped columns, a refused sort order,
 * callers of another uid, the private-note filter, and call notes gated by the settings switch.
 */
package com.miui.notes.notesui.feature.note.provider

import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Process
import com.miui.notes.notesui.feature.note.presentation.settings.SettingsActivity
import com.miui.notes.storage.di.BackupEntryPoint
import com.miui.notes.ui.NotesListActivityTest.find
import com.miui.notes.ui.NotesListActivityTest.fingerTap
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import com.miui.notes.provider.ThisTestsDatabases
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

@RunWith(RobolectricTestRunner::class)
class AgenticNoteProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver
    private val notes = Uri.parse("content://com.miui.notes.AgenticNoteProvider/note")

    @Before
    fun roomRunsWithoutItsInvalidationService() =
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))

    /** Another app's insert, which the provider takes on a binder thread (Room refuses the main one). */
    private fun create(title: String, snippet: String?): Uri? {
        // The thread writes this variable, and join() makes that write visible to the return.
        var uri: Uri? = null
        thread {
            uri = resolver.insert(Uri.parse("content://com.miui.notes.AgenticNoteProvider/external_note/create"),
                ContentValues().apply {
                    put("title", title)
                    put("snippet", snippet)
                })
        }.join()
        return uri
    }

    @Test
    fun aNoteAnotherAppCreatesIsListedAndReadBack() {
        // The snippet is stored with its markup; it reads back as plain "milk" in the content
        // column.
        val uri = create("Shopping", "<text>milk</text>")!!
        resolver.query(notes, arrayOf("id", "title", "content"), null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            // The id column matches the id at the end of the Uri the insert returned.
            assertEquals(ContentUris.parseId(uri), it.getLong(0))
            assertEquals("Shopping", it.getString(1))
            assertEquals("milk", it.getString(2))
        }
        // The single-note Uri with no projection returns its columns, which are then looked up by
        // name.
        resolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("Shopping", it.getString(it.getColumnIndexOrThrow("title")))
        }
    }

    @Test
    fun strangersHiddenColumnsAndInjectedOrdersAreRefused() {
        create("a", "first")
        create("b", "second")
        // An insert with no snippet is refused and returns no Uri.
        assertNull(create("empty", null))
        // Hidden columns are dropped, and so is an order that is no list of columns.
        resolver.query(notes, arrayOf("title", "legacyContentSha1"), null, null, "title; DROP TABLE documents")!!.use {
            assertEquals(listOf("title"), it.columnNames.toList())
            // Two rows, because the refused note was never stored.
            assertEquals(2, it.count)
        }
        // A caller of another uid that names no package is refused, reading or writing.
        ThisTestsDatabases.waitForTheAppsBackgroundWork()
        // Any uid other than the app's own; the provider sees the next calls as coming from it.
        ShadowBinder.setCallingUid(Process.myUid() + 1)
        try {
            assertNull(resolver.query(notes, null, null, null, null))
            assertNull(create("c", "third"))
        } finally {
            // Reset in finally, so later tests call as the app's own uid even if an assertion
            // fails.
            ShadowBinder.reset()
        }
    }

    @Test
    fun aCallersOwnSelectionStillLeavesPrivateNotesOut() {
        // The id is kept so this note can be marked private below.
        val diary = ContentUris.parseId(create("Diary", "secret")!!)
        create("List", "milk")
        // Marks the note private directly in the table, on a thread of its own like the inserts.
        thread {
            EntryPointAccessors.fromApplication(app, BackupEntryPoint::class.java).appDatabase().openHelper
                .writableDatabase.execSQL("UPDATE documents SET isPrivate = 1 WHERE id = $diary")
        }.join()
        // "%i%" matches both "Diary" and "List"; only "List" comes back, so the provider's private
        // filter still applies on top of the caller's selection.
        resolver.query(notes, arrayOf("title"), "title LIKE ?", arrayOf("%i%"), null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("List", it.getString(0))
        }
    }

    @Test
    fun aCallNoteIsMadeOnlyWhileTheSettingsSwitchIsOn() {
        // Installing the recorder package makes the smart call switch usable, unlike in
        // SettingsActivityTest.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.soundrecorder" })
        // The visible window lets the taps below reach the switch.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().visible().get()
        val recording = File(app.cacheDir, "call_0123.m4a").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        fun callNote(): Uri? {
            var uri: Uri? = null
            thread {
                uri = resolver.insert(Uri.parse("content://com.miui.notes.AgenticNoteProvider/voice_note/create"),
                    ContentValues().apply { put("file_path", recording.path) })
            }.join()
            return uri
        }

        // The first tap turns the switch on, since the insert after it succeeds; the second tap
        // turns it off, and the same insert is refused.
        fingerTap(find(settings.window.decorView, "Smart call notes"))
        assertNotNull(callNote())
        fingerTap(find(settings.window.decorView, "Smart call notes"))
        assertNull(callNote())
    }
}
