/*
 * Builds a progress dialog for the fragment, stores it in the fragment's loadDataDialog field, and
 * shows it.
 */
package com.miui.notes.doodle.feature

import com.miui.doodle.feature.DoodleFragment
import miuix.appcompat.app.ProgressDialog

internal class LoadingDialogRunnable(private val fragment: DoodleFragment) : Runnable {
    override fun run() {
        // A detached fragment has no context, so the run ends without creating a dialog.
        val context = fragment.context ?: return
        val dialog = ProgressDialog(context)
        fragment.loadDataDialog = dialog
        dialog.setIndeterminate(false)
        dialog.setCanceledOnTouchOutside(false)
        // Neither back nor outside taps can dismiss the dialog, so closing it is left to code
        // holding loadDataDialog.
        dialog.setCancelable(false)
        dialog.setMessage("...")
        dialog.show()
    }
}
