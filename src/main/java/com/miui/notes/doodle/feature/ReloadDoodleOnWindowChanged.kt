package com.miui.notes.doodle.feature

import android.text.TextUtils
import com.miui.doodle.feature.DoodleFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reloads the document from the temp file after the window width changes, so the canvas is laid
 * out for the new size. A document is expected when the temp file exists or the autosave that
 * writes it is still running. The blocking reset runs off the main thread, because its view update
 * is dispatched to the main thread.
 */
fun DoodleFragment.reloadDoodleOnWindowChanged() {
    val view = doodleView ?: return
    val isFilePathNotEmpty =
        !TextUtils.isEmpty(view.tempDoodleFilePath) || view.autoSaveJob?.isActive == true
    if (isFilePathNotEmpty) {
        showProcessingDialog(requireContext(), 500L)
    }
    launch(Dispatchers.IO) { resetDoodleDocumentBlocking(isFilePathNotEmpty) }
}
