/*
 * Tests file import. A text file is passed to ImportProcessingActivity through its file intent
 * factory. Once the import has stored a note, the activity opens EditActivity with ACTION_VIEW and
 * the note's id in EXTRA_UID. The test polls for that launch, then reads the note's data row to
 * confirm the file's text was stored.
 */
package com.miui.notes.notesui.feature.noteimport

import android.content.Intent
import android.os.Looper
import com.miui.notes.provider.Notes
import com.miui.notes.provider.ThisTestsDatabases
import com.miui.notes.ui.activity.EditActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImportProcessingActivityTest {

    @Test
    fun anImportedTextFileBecomesANoteThatOpensInTheEditor() {
        // Sets up this test's databases before the import reads or writes notes.
        ThisTestsDatabases.open()
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "groceries.txt").apply { writeText("milk, bread") }

        val intent = ImportProcessingActivity.newFileIntent(app, file.path, file.name, "text/plain", file.length(), null)
        val activity = Robolectric.buildActivity(ImportProcessingActivity::class.java, intent).setup().get()

        var opened: Intent? = null
        // Each round runs the main looper first and then looks for a launch, up to 100 rounds of
        // 20 ms.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(activity).nextStartedActivity
            if (opened != null) break
            Thread.sleep(20)
        }
        assertEquals(EditActivity::class.java.name, opened!!.component!!.className)
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The id comes from EXTRA_UID; -1 stands in if the extra is absent, and it matches no row,
        // so the query below would fail.
        val noteId = opened.getLongExtra(Intent.EXTRA_UID, -1)
        // Reads the data row that belongs to that note through Notes.Data.
        app.contentResolver.query(Notes.Data.CONTENT_URI, arrayOf("content"), "note_id=?", arrayOf(noteId.toString()), null)!!.use {
            it.moveToFirst()
            assertEquals("milk, bread", it.getString(0))
        }
    }
}
