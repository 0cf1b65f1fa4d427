package com.miui.notes.notesui.feature.note.presentation.editor.webview

/** Holds audio transcript/summary data. */
data class AudioData(
    val transcript: String? = null,
    val summary: String? = null,
    val sentencesJson: String? = null,
    val isMainAudio: Boolean = false,
    val isTranscriptionFailed: Boolean = false,
    val isAnalysisFailed: Boolean = false,
)
