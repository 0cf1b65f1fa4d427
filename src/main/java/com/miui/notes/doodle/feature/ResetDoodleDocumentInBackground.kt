/*
 * Reloads the document from the view's temp file and then refreshes the view on Main. If a file
 * path was expected but nothing loaded, it only cancels the loading-dialog task.
 */
package com.miui.notes.doodle.feature

import com.miui.doodle.feature.DoodleFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun DoodleFragment.resetDoodleDocumentInBackground(
    scope: CoroutineScope,
    isFilePathNotEmpty: Boolean
) {
    // Waiting for the auto-save first means the file read sees its latest write.
    doodleView?.autoSaveJob?.join()
    val document = loadDoodleDocFromFile(doodleView?.tempDoodleFilePath, isFilePathNotEmpty)
    if (isFilePathNotEmpty && document == null) {
        view?.removeCallbacks(showLoadingDialogTask)
        showLoadingDialogTask = null
        return
    }
    myDoodleDocument = document
    scope.launch(Dispatchers.Main) {
        updateDoodleDocumentView(isFilePathNotEmpty)
    }
}
