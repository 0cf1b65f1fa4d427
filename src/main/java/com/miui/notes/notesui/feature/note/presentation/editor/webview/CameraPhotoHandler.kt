/*
 * Saves a camera photo into app storage on the IO dispatcher, then inserts it into the note by
 * image id; if saving fails, cameraPending is cleared instead.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger as Logger
import java.io.File

internal suspend fun NoteEditorFragment.CameraPhotoHandler(file: File) {
    val imageId = withContext(Dispatchers.IO) {
        CameraPhotoSaver(file)
    }
    if (imageId != null) {
        Logger.debug("NoteEditorFragment", "cameraLauncher: photo saved, imageId=$imageId")
        insertImageSafely(imageId)
    } else {
        cameraPending = false
    }
}
