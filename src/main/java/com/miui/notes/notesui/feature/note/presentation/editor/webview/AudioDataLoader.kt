/*
 * Builds the AudioData shown for one audio file by reading the note document and the audio summary
 * row stored under that file name. When the file is the note's main audio, the transcript and
 * sentences come from the note and only the summary and status come from the row. Otherwise
 * everything comes from the row, and a missing row gives an empty AudioData. A status of 3 counts
 * as failed, and whether the transcript is blank decides if transcription or analysis failed.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import logging.AppLogger as Logger2

internal object AudioDataLoader {

    // 从数据库加载音频相关的转录、摘要和分句数据
    suspend fun load(fragment: NoteEditorFragment, audioFileName: String): AudioData {
        val note = fragment.noteRepository.getDocument(fragment.noteId)
        // A blank audioPath becomes null here, so it can never equal audioFileName and the note is
        // not treated as having a main audio.
        val mainAudioId = note?.audioPath?.takeIf { !it.isBlank() }
        Logger2.log("NoteEditorFragment", "onAudioClick mainAudioId = $mainAudioId audioFileName = $audioFileName")

        val audioSummary = fragment.audioSummaryDao.getByAudioFileName(audioFileName)

        if (note != null && mainAudioId == audioFileName) {
            val isFailed = audioSummary?.status == 3
            // With no summary row this is true, but isFailed is then false, so neither failure
            // flag is set.
            val isTransBlank = audioSummary?.transcriptText.isNullOrBlank()
            return AudioData(
                transcript = note.transcriptText,
                summary = audioSummary?.aiContent?.takeIf { !it.isBlank() } ?: audioSummary?.summary,
                sentencesJson = note.transcriptSentencesJson,
                isMainAudio = true,
                isTranscriptionFailed = isFailed && isTransBlank == true,
                isAnalysisFailed = isFailed && isTransBlank == false
            )
        } else {
            Logger2.log("NoteEditorFragment", "onAudioClick audioSummary = $audioSummary")
            if (audioSummary == null) {
                return AudioData()
            }
            val isFailed = audioSummary.status == 3
            val isTransBlank = audioSummary.transcriptText.isBlank()
            return AudioData(
                transcript = audioSummary.transcriptText,
                summary = audioSummary.aiContent?.takeIf { !it.isBlank() } ?: audioSummary.summary.takeIf { !it.isBlank() },
                sentencesJson = audioSummary.transcriptSentencesJson,
                isMainAudio = false,
                isTranscriptionFailed = isFailed && isTransBlank,
                isAnalysisFailed = isFailed && !isTransBlank
            )
        }
    }
}
