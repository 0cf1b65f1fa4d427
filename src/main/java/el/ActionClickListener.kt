/*
 * Prefers the WebView's current URL and falls back to lastUrl, which PageClient records at each
 * page start. With neither, the click does nothing.
 */
package el

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.miui.notes.notesui.feature.note.presentation.web.WebContainerActivity
import logging.AppLogger

/**
 * The title bar's "more" button of WebContainerActivity: opens the page shown in the browser.
 */
class ActionClickListener(
    private val activity: WebContainerActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val url = activity.webView?.url ?: activity.lastUrl ?: return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            AppLogger.w("WebContainerActivity", "no browser for the page")
        }
    }
}
