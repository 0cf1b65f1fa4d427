package com.miui.notes.action.provider

import aiaction.AiActionState
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import com.miui.notes.R
import com.miui.notes.model.NoteEntity
import com.miui.notes.provider.Notes
import com.miui.notes.provider.ThisTestsDatabases
import com.miui.notes.ui.NotesListActivity
import com.miui.notes.ui.NotesListActivityTest.shows
import com.miui.notes.ui.NotesListActivityTest.waitFor
import com.miui.notes.ui.activity.EditActivity
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** The AI assistant (com.xiaomi.aicr) runs note actions through the provider's call(). */
@RunWith(RobolectricTestRunner::class)
class AiActionProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val authority = "com.miui.notes.aiaction"
    /**
     * Action type for inserting a note, shared by the insert and refusal tests.
     */
    private val insertNote = "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/insert_note]:0:1.0"

    private fun execute(caller: String, type: String, input: String): Bundle {
        // Maps the calling uid to the given package; the refusal test shows that a package other
        // than the assistant's is turned away.
        shadowOf(app.packageManager).setPackagesForUid(Binder.getCallingUid(), caller)
        val extras = Bundle().apply { putString("type", type); putString("in", input) }
        return call(extras)
    }

    // Robolectric's resolver hands call() to the three-argument form; Android hands it to the authority form.
    private fun call(extras: Bundle) = app.contentResolver.acquireContentProviderClient(authority)!!.localContentProvider!!
        .call(authority, "execute_action", null, extras)

    /**
     * Counts notes whose snippet equals the text exactly; use closes the cursor.
     */
    private fun notesWithSnippet(snippet: String) = app.contentResolver.query(Notes.Note.CONTENT_URI, arrayOf("_id"),
        "snippet=?", arrayOf(snippet), null)!!.use { it.count }

    @Test
    fun insertNoteActionStoresTheNote() {
        // Built inline rather than through execute so the test keeps the bundle and can check that
        // the provider stored this very object.
        val extras = Bundle().apply { putString("type", insertNote); putString("in", "{\"extra_insert_note\":\"buy milk\"}") }
        shadowOf(app.packageManager).setPackagesForUid(Binder.getCallingUid(), "com.xiaomi.aicr")
        call(extras)
        // Status 0 marks success; the refusal test expects -1 for an empty note.
        assertEquals(0, AiActionState.status)
        assertSame(extras, AiActionState.lastBundle)
        assertEquals(1, notesWithSnippet("buy milk"))
    }

    @Test
    fun timedTodosGetAReminderAndNewNotesOpenTheEditor() {
        execute("com.xiaomi.aicr", "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/insert_todo]:0:1.0",
            "{\"extra_insert_todo_content\":\"call mom\",\"extra_insert_todo_type\":1,\"extra_insert_todo_time\":\"2030-01-02 09:30:00\"}")
        assertEquals(0, AiActionState.status)
        app.contentResolver.query(Uri.parse("content://com.miui.todo.provider/todo/private"), arrayOf("remind_type", "remind_time"),
            "content=?", arrayOf("call mom"), null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(2, it.getInt(0))
            // SimpleDateFormat parses in the default time zone, so this matches only if the
            // provider turns the string into a timestamp in the same zone.
            assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 09:30:00")!!.time, it.getLong(1))
        }

        execute("com.xiaomi.aicr", "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/create_new_note]:0:1.0",
            "{\"extra_insert_title\":\"Trip\",\"extra_insert_content\":\"pack bags\"}")
        // On a phone the new note opens the edit activity with a send intent whose text is the
        // content; the title is not checked.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(EditActivity::class.java.name, started.component!!.className)
        assertEquals(Intent.ACTION_SEND, started.action)
        assertEquals("pack bags", started.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(1, AiActionState.insertIndex)
    }

    @Test
    @Config(instrumentedPackages = ["miuix.os"], qualifiers = "w1280dp-h800dp")
    fun onATabletANewNoteOpensInTheNotesListsEditor() {
        // IS_TABLET is forced true for this one call and reset in finally so later tests take the
        // phone path; instrumenting miuix.os lets Robolectric write the field.
        ReflectionHelpers.setStaticField(miuix.os.Build::class.java, "IS_TABLET", true)
        try {
            execute("com.xiaomi.aicr", "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/create_new_note]:0:1.0",
                "{\"extra_insert_title\":\"Trip\"}")
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build::class.java, "IS_TABLET", false)
        }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NotesListActivity::class.java.name, started.component!!.className)
        assertEquals("com.miui.pad.notes.action.INSERT_OR_EDIT", started.action)
        // A non-empty query shows that the custom action resolves to an activity declared in the
        // manifest.
        assertTrue(app.packageManager.queryIntentActivities(started, 0).isNotEmpty())
    }

    @Test
    fun emptyNotesAndOtherCallersAreRefused() {
        execute("com.xiaomi.aicr", insertNote, "{\"extra_insert_note\":\"\"}")
        assertEquals(-1, AiActionState.status)

        // Clearing lastBundle first means a null afterwards shows that the other caller's request
        // never got as far as being stored.
        AiActionState.lastBundle = null
        execute("com.example.other", insertNote, "{\"extra_insert_note\":\"spam\"}")
        assertNull(AiActionState.lastBundle)
        assertEquals(0, notesWithSnippet("spam"))
    }

    @Test
    fun searchNoteOpensTheNotesListSearchingForTheWords() {
        ThisTestsDatabases.open()
        // Only one of the two notes contains the searched word.
        for (text in listOf("Call Bob", "Buy milk")) NoteEntity().apply { content = text; parentId = 0L }.insertNote(app)
        execute("com.xiaomi.aicr", "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/search_note]:0:1.0",
            "{\"extra_search_note\":\"milk\"}")

        val started = shadowOf(app).nextStartedActivity
        // The intent is checked by what it resolves to, so it may name the list by component or
        // through an action.
        assertEquals(NotesListActivity::class.java.name, app.packageManager.resolveActivity(started, 0)!!.activityInfo.name)
        val list = Robolectric.buildActivity(NotesListActivity::class.java, started).setup().get().findViewById<android.view.View>(R.id.recycler_view)
        // The list fills asynchronously; waitFor polls for the filtered state, and the asserts
        // after it fail if that state never came.
        waitFor { shows(list, "Buy milk") && !shows(list, "Call Bob") }
        assertFalse(shows(list, "Call Bob"))
        assertTrue(shows(list, "Buy milk"))
    }
}
