/*
 * Creates a new mindmap note from a title and content. When encryption is on, the note goes to a
 * fixed folder id; otherwise, it goes to the fragment's current folder. The fragment and its web
 * bridge are then pointed at the new id before the content is exported on the main thread. Any
 * failure is logged and shown as a toast if the fragment is still attached.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import android.widget.Toast
import com.miui.notes.storage.entity.NoteEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger as Logger2
import com.miui.notes.R.string as Strings

class SaveMindmapNote(
    private val fragment: NoteEditorFragment,
    private val title: String,
    private val content: String,
) {
    suspend fun run() {
        try {
            val noteDao = fragment.noteDao
            val created = System.currentTimeMillis()
            val updated = System.currentTimeMillis()
            val encryption = fragment.encryptionEnabled
            val folderId = if (encryption) -4L else fragment.folderId2
            val encryptionValue = encryption
            // The entity is built with noteId 0, and the id returned by insertDocument is what the
            // following lines use.
            val newId = noteDao.insertDocument(
                NoteEntity(
                    noteId = 0L,
                    title = title,
                    content = content,
                    createdAt = created,
                    updatedAt = updated,
                    noteType = "mindmap",
                    folderId = folderId,
                    isEncrypted = encryptionValue
                )
            )
            // Both fields are set before the export call, so the fragment and bridge already hold
            // the new id when the helper runs.
            fragment.noteId = newId
            fragment.webBridge.noteId = newId
            Logger2.info("NoteEditorFragment", "onCreateMindNote: saved mindmap note, noteId=$newId")
            withContext(Dispatchers.Main) { fragment.exportHelper?.invoke(content, newId) }
        } catch (e: Exception) {
            Logger2.error("NoteEditorFragment", "onCreateMindNote: save failed", e)
            withContext(Dispatchers.Main) {
                if (fragment.isAdded) Toast.makeText(fragment.requireContext(), Strings.error_create_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
