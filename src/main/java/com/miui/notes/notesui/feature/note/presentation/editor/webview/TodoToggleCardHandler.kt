/*
 * Loads the chat item's note on the IO dispatcher and derives a card id (cardId, then uuid, then
 * noteId) to hand to sendToggleCard with the toggled item.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import com.miui.notes.storage.entity.ChatItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NoteEditorFragment.TodoToggleCardHandler(item: ChatItem, toggledItem: ChatItem) {
    val document = withContext(Dispatchers.IO) {
        TodoToggleDocumentLoader(item)
    }
    val cardId = document?.cardId ?: document?.uuid ?: item.noteId.toString()
    sendToggleCard(cardId, toggledItem)
}
