/*
 * Copies a temporary camera photo into the app's images folder and returns the new file name, or
 * null if the copy fails.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import logging.AppLogger as Logger
import java.io.File

internal fun NoteEditorFragment.CameraPhotoSaver(tempFile: File): String? {
    val subDir = File(requireContext().filesDir, "images")
    if (!subDir.exists()) subDir.mkdirs()
    val targetFile =
        File(subDir, "photo_${System.currentTimeMillis()}.jpg")
    return try {
        // copyTo throws if the timestamped name already exists, and the catch then returns null;
        // the temp file is deleted only after a successful copy.
        tempFile.copyTo(targetFile)
        tempFile.delete()
        targetFile.name
    } catch (e: Exception) {
        Logger.error("NoteEditorFragment", "cameraLauncher: copy temp file failed", e)
        null
    }
}
