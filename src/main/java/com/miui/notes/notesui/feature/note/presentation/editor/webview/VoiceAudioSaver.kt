/*
 * Delegates to saveRecordingToAudioDir and returns the saved audio id, or null.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

internal fun NoteEditorFragment.VoiceAudioSaver(filePath: String): String? =
    saveRecordingToAudioDir(filePath)
