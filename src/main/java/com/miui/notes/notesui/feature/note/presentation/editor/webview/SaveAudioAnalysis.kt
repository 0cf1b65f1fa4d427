/*
 * Stores the result of an audio analysis for the fragment's current note: it upserts an audio
 * summary record keyed by the file name, uses the summary as the note's title only when the
 * existing title is blank, and then emits a Saved event. The steps run in that order inside one
 * try, so an exception in any step skips the later ones and is only logged.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import com.miui.notes.agent.capabilities.core.TitleGenerator
import com.miui.notes.storage.entity.AudioSummaryEntity
import events.AudioAnalysisEvent
import logging.AppLogger as Logger2

class SaveAudioAnalysis(
    private val fragment: NoteEditorFragment,
    private val fileName: String,
    private val audioPath: String,
    private val duration: Long,
    private val summary: String,
) {
    suspend fun run() {
        try {
            fragment.audioSummaryDao.upsert(
                AudioSummaryEntity(
                    fingerprint = fileName,
                    noteId = fragment.noteId,
                    title = "",
                    filePath = audioPath,
                    status = 2,
                    duration = duration,
                    updatedAt = System.currentTimeMillis()
                )
            )
            (fragment.noteRepository.getDocument(fragment.noteId))?.let { note ->
                if (TitleGenerator.Companion.isBlankTitle(note.title)) fragment.noteRepository.updateDocument(
                    note.copy(
                        title = summary,
                        updatedAt = System.currentTimeMillis()
                    )
                )
            }
            // Reached only when both writes completed without throwing.
            fragment.eventBus.emit(AudioAnalysisEvent.Saved(fragment.noteId, summary, fileName))
        } catch (e: Exception) {
            Logger2.error("NoteEditorFragment", "saveEditorAudioAnalysis: 短文本保存异常", e)
        }
    }
}
