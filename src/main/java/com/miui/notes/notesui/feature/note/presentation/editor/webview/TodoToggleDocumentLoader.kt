/*
 * Looks up the chat item's note in the repository by noteId; a null result is returned to the
 * caller unchanged.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import com.miui.notes.storage.entity.ChatItem
import com.miui.notes.storage.entity.NoteEntity

internal suspend fun NoteEditorFragment.TodoToggleDocumentLoader(item: ChatItem): NoteEntity? =
    noteRepository.getDocument(item.noteId)
