/*
 * Inserts a mind map card into the open note. It reads the stored document on the IO dispatcher to
 * choose a card id, then sends an insert-external-card command through the web bridge. If the card
 * JSON can be built, it also pushes that data as a version 1 list of cards.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import com.miui.notes.storage.entity.ChatItem
import json.JsonUtils
import logging.AppLogger as Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

suspend fun mindMapInsertToNote(fragment: NoteEditorFragment, aiItem: ChatItem) {
    val entity = withContext(Dispatchers.IO) { fragment.noteRepository.getDocument(aiItem.noteId) }
    // The id falls back from cardId to uuid to the note id as text, so it is never null here.
    val cardId: String = entity?.cardId ?: (entity?.uuid ?: aiItem.noteId.toString())
    val command: JSONObject = JsonUtils.jsonObjectOf(
        "type",
        "insert-external-card",
        "cardType",
        "mindmap"
    )
    command.put("id", cardId)
    val jsonStr: String = command.toString()
    Logger2.info(
        "NoteEditorFragment",
        "bottomSheetCardListener.onMindMapInsertToNote: dispatchEditorCommand=$jsonStr"
    )
    fragment.webBridge.dispatchEditorCommand(jsonStr)
    val cardJson: JSONObject? = NoteEditorFragment.buildExternalCardJson(
        "mindmap",
        cardId,
        aiItem
    )
    if (cardJson != null) {
        val obj = JSONObject()
        obj.put("version", 1)
        obj.put("cards", JSONArray().put(cardJson))
        fragment.webBridge.updateCards(obj.toString(), false)
    }
}
