/*
 * Loads the chat item's note on the IO dispatcher, then sends the web editor a command to insert
 * it as an external checklist card.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import com.miui.notes.storage.entity.ChatItem
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger as Logger

internal suspend fun NoteEditorFragment.TodoInsertCommandSender(item: ChatItem) {
    val document = withContext(Dispatchers.IO) {
        TodoInsertDocumentLoader(item)
    }
    // The id falls back from cardId to uuid to noteId as text; for example, a missing document
    // with noteId 42 gives "42".
    val cardId = document?.cardId ?: document?.uuid ?: item.noteId.toString()
    val command = JsonUtils.jsonObjectOf(
        "type", "insert-external-card",
        "cardType", "checklist"
    ).apply { put("id", cardId) }.toString()
    Logger.debug("NoteEditorFragment", "bottomSheetCardListener.onTodoInsertToNote: dispatchEditorCommand=$command")
    webBridge.dispatchEditorCommand(command)
}
