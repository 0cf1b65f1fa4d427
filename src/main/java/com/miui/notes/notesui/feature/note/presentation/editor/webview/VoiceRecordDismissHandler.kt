/*
 * Handles a dismissed voice recording by saving the file on the IO dispatcher. If an agent
 * recording session is still open, it moves that session to finished and sends the editor a
 * finish-audio-recording command with the audio id. A non-blank transcript is stored in
 * pendingInsert together with the audio id and duration. If the save fails, the agent recording is
 * cancelled.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger as Logger

internal suspend fun NoteEditorFragment.VoiceRecordDismissHandler(
    transcript: String?,
    durationMs: Long,
    filePath: String
) {
    val audioId = withContext(Dispatchers.IO) {
        VoiceAudioSaver(filePath)
    }
    if (audioId != null) {
        val controller = agentController
        val sessionId = controller.recordingSessionId
        // With no open session, the audio is still saved and the transcript still stored; only the
        // session bookkeeping and the editor command are skipped.
        if (sessionId != null) {
            // Close the running session and tell the editor which audio belongs to it
            controller.recordingSessionId = null
            controller.finishedSessionId = sessionId
            controller.finishedAudioId = audioId
            val command = JsonUtils.jsonObjectOf(
                "type", "finish-audio-recording",
                "sessionId", sessionId
            ).apply { put("audioId", audioId) }.toString()
            controller.sendCommand(command)
        }
        Logger.debug("NoteEditorFragment", "handleVoiceRecordDismiss: finished, audioId=$audioId")
        if (!transcript.isNullOrBlank()) {
            pendingInsert = NoteEditorFragment.EditorCallbacks(audioId, transcript, durationMs)
        }
    } else {
        Logger.warn("NoteEditorFragment", "handleVoiceRecordDismiss: failed to save recording")
        agentController.cancelRecording()
    }
}
