package com.miui.notes.notesui.feature.note.presentation.editor.webview

/**
 * All fields default to empty, so AudioData() means nothing is known about the audio.
 */
data class AudioData(
    val transcript: String? = null,
    val summary: String? = null,
    val sentencesJson: String? = null,
    val isMainAudio: Boolean = false,
    val isTranscriptionFailed: Boolean = false,
    val isAnalysisFailed: Boolean = false
)
