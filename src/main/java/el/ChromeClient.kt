package el

import android.content.DialogInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.miui.notes.notesui.feature.note.presentation.web.WebContainerActivity
import miuix.appcompat.app.AlertDialog

/**
 * WebContainerActivity's chrome client: page titles go to the title bar, and a page's confirm()
 * is asked in a dialog whose answer settles the page's JsResult once.
 */
class ChromeClient(
    private val activity: WebContainerActivity,
    private val kind: Int
) : WebChromeClient() {

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        WebContainerActivity.applyTitle(activity, title)
    }

    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        if (activity.isFinishing || activity.isDestroyed) {
            result.cancel()
            return true
        }
        // A confirm still open is answered "cancel" before the new one takes its place.
        activity.settleJsResult("replaced", false)
        activity.dialog?.dismiss()
        activity.pendingJsResult = result
        val dialog = AlertDialog(activity)
        dialog.setMessage(message)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(android.R.string.ok)) { _, _ ->
            activity.settleJsResult("positive", true)
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getText(android.R.string.cancel)) { _, _ ->
            activity.settleJsResult("negative", false)
        }
        // Back, an outside touch or a configuration change closes the dialog as a cancel.
        dialog.setOnDismissListener { activity.settleJsResult("dismiss", false) }
        activity.dialog = dialog
        dialog.show()
        return true
    }
}
