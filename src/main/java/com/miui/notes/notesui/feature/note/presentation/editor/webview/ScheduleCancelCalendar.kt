/*
 * Follows the same path as the add case: it resolves a card id for the source note on IO, then
 * calls sendScheduleCard.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import com.miui.notes.storage.entity.ChatItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scheduleCancelCalendar(sourceItem: ChatItem, fragment: NoteEditorFragment, scheduleItem: ChatItem) {
    val entity = withContext(Dispatchers.IO) { fragment.noteRepository.getDocument(sourceItem.noteId) }
    // Falls back to uuid, then the note id.
    val cardId: String? = entity?.cardId ?: (entity?.uuid ?: sourceItem.noteId.toString())
    NoteEditorFragment.sendScheduleCard(fragment, cardId, scheduleItem)
}
