/*
 * Fetches the note a chat item refers to from the note repository by its noteId, and may return
 * null.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import com.miui.notes.storage.entity.ChatItem
import com.miui.notes.storage.entity.NoteEntity

internal suspend fun NoteEditorFragment.TodoInsertDocumentLoader(item: ChatItem): NoteEntity? =
    noteRepository.getDocument(item.noteId)
