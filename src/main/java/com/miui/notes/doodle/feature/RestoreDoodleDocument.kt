/*
 * Hands a loaded doodle document to the fragment's view. With no document, it hides the processing
 * dialog and finishes the activity. Otherwise it sets the canvas background from the document's
 * backgroundType, passes the document to the doodle view, hides the dialog, and highlights the
 * matching background option.
 */
package com.miui.notes.doodle.feature

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.miui.doodle.feature.DoodleFragment
import com.miui.notes.R

private suspend fun restoreDoodleDocument(
    fragment: DoodleFragment,
    act: FragmentActivity
) {
    if (fragment.myDoodleDocument == null) {
        Log.d("DoodleFragment", "waring myDoodleDocument is null 1")
        fragment.hideProcessingDialog()
        act.finish()
        return
    }
    // The mutable property is read again into a local so the compiler can treat it as non-null;
    // this branch ends the same way as the check above.
    val myDoodleDocument = fragment.myDoodleDocument ?: run {
        Log.d("DoodleFragment", "waring myDoodleDocument is null 2")
        fragment.hideProcessingDialog()
        act.finish()
        return
    }
    // Only the exact value "white" selects a plain white background; any other value uses the
    // canvas drawable.
    val resID = if (myDoodleDocument.documentInfo.backgroundType == "white") {
        android.R.color.white
    } else {
        R.drawable.doodle_canvas_bg
    }
    fragment.updateDoodleBackground(resID)
    // 传递数据给DoodleView
    fragment.doodleView?.initDocument(myDoodleDocument)
    // The dialog is hidden only after initDocument returns, so it stays up while the document
    // loads into the view.
    fragment.hideProcessingDialog()
    // Repeats the same test as above so the highlighted option always matches the background just
    // drawn.
    if (myDoodleDocument.documentInfo.backgroundType == "white") {
        fragment.backgroundWhiteConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
        fragment.backgroundDotConfigContainer.setBackgroundResource(android.R.color.transparent)
    } else {
        fragment.backgroundWhiteConfigContainer.setBackgroundResource(android.R.color.transparent)
        fragment.backgroundDotConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
    }
}
