/*
 * Converts an existing note into a mindmap: run stores the new content with the current time, sets
 * the note type to "mindmap", then passes content and id to the fragment's export helper on the
 * main thread.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger as Logger2
import com.miui.notes.R.string as Strings

class ConvertNoteToMindmap(
    private val fragment: NoteEditorFragment,
    private val noteId: Long,
    private val content: String,
) {
    suspend fun run() {
        try {
            fragment.noteDao.updateDocumentContent(noteId, content, System.currentTimeMillis())
            fragment.noteDao.updateNoteType(noteId, "mindmap")
            Logger2.info("NoteEditorFragment", "onCreateMindNote: converted note to mindmap, noteId=$noteId")
            // exportHelper is nullable, so this step is silently skipped when none is set; it is
            // reached only after both writes succeed.
            withContext(Dispatchers.Main) { fragment.exportHelper?.invoke(content, noteId) }
        } catch (e: Exception) {
            Logger2.error("NoteEditorFragment", "onCreateMindNote: convert to mindmap failed", e)
            withContext(Dispatchers.Main) {
                // isAdded guards requireContext, which throws once the fragment is detached.
                if (fragment.isAdded) Toast.makeText(fragment.requireContext(), Strings.error_create_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
