/*
 * Formats the pending sub-contents into markdown and pushes it to the web bridge as the current
 * note, while pendingSubContentInsert marks the insert as in progress. The flag is set before any
 * work starts and is cleared on failure. On success it stays set, and a 3 second fallback clears
 * it if nothing else has done so.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import androidx.lifecycle.lifecycleScope
import com.miui.notes.storage.entity.ChatItem
import logging.AppLogger as Logger2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun subContentInsertToNote(fragment: NoteEditorFragment, data: ChatItem) {
    fragment.pendingSubContentInsert = true
    try {
        val attachments = fragment.pendingAttachments
        val markdown = attachments.formatter
            .formatSubContentsForEditor(data, attachments.subContents)
            .await()
        if (markdown != null) {
            fragment.insertedContentHash = markdown.hashCode()
            val updatePayload = org.json.JSONObject()
            // Only title and isPrivate carry values, and the other metadata fields are sent empty.
            // isPrivate is either "true" or empty, never "false".
            updatePayload.put("title", fragment.noteTitle ?: "")
            updatePayload.put("modifiedAt", "")
            updatePayload.put("reminderAt", "")
            updatePayload.put("source", "")
            updatePayload.put("isPrivate", if (fragment.encryptionEnabled) "true" else "")
            val msg = org.json.JSONObject()
            msg.put("metadata", updatePayload)
            msg.put("markdown", markdown)
            fragment.webBridge.currentMarkdown = msg.toString()
        }
        fragment.webBridge.notifyNoteUpdate(true)
        Logger2.info(
            "NoteEditorFragment",
            "onSubContentInsertToNote: notifyNoteUpdate done, hasContent=${markdown != null}"
        )
    } catch (exception: Exception) {
        Logger2.error(
            "NoteEditorFragment",
            "onSubContentInsertToNote: failed",
            exception
        )
        // On failure the bridge is still notified so the editor refreshes. The flag is also
        // cleared, so the check below returns early and no fallback timer starts.
        fragment.webBridge.notifyNoteUpdate(true)
        fragment.pendingSubContentInsert = false
    }
    // 仅当仍处于等待状态时才启动超时保底
    if (!fragment.pendingSubContentInsert) return
    // 超时保底：3秒后强制重置
    fragment.lifecycleScope.launch {
        delay(3000L)
        if (fragment.pendingSubContentInsert) {
            Logger2.info(
                "NoteEditorFragment",
                "onSubContentInsertToNote: 超时保底重置 pendingSubContentInsert"
            )
            fragment.pendingSubContentInsert = false
        }
    }
}
