/*
 * Applies a loaded document to the UI by setting the canvas background and handing the document to
 * the view. It also cancels the pending loading-dialog task and highlights the matching background
 * option. Nothing happens when no document is loaded.
 */
package com.miui.notes.doodle.feature

import android.util.Log
import com.miui.doodle.feature.DoodleFragment
import com.miui.notes.R

fun DoodleFragment.updateDoodleDocumentView(isFilePathNotEmpty: Boolean) {
    myDoodleDocument?.let { doc ->
        updateDoodleBackground(
            if (doc.documentInfo.backgroundType == "white") {
                android.R.color.white
            } else {
                R.drawable.doodle_canvas_bg
            }
        )
        doodleView?.initDocument(doc)
        view?.removeCallbacks(showLoadingDialogTask)
        if (doc.documentInfo.backgroundType == "white") {
            backgroundWhiteConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
            backgroundDotConfigContainer.setBackgroundResource(android.R.color.transparent)
        } else {
            backgroundWhiteConfigContainer.setBackgroundResource(android.R.color.transparent)
            backgroundDotConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
        }
        Log.d("DoodleLoadTest", "loadDataDialog?.dismiss isAdded $isAdded")
        // The dialog is dismissed only for loads from a file. When the fragment is detached, it
        // closes without animation and any exception is ignored.
        if (isFilePathNotEmpty) {
            if (isAdded) {
                loadDataDialog?.dismiss()
            } else {
                try {
                    loadDataDialog?.dismissWithoutAnimation()
                } catch (_: Exception) {
                }
            }
        }
        // The task is cleared only when a document was applied.
        showLoadingDialogTask = null
    }
}
