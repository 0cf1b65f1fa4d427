package el

import android.webkit.JavascriptInterface
import com.miui.notes.notesui.feature.note.presentation.web.WebContainerActivity

/**
 * The JS bridge of the help pages (MiuiGalleryFeedbackJSBridge). Its calls come on a WebView
 * thread and answer only pages of the launch host (bridgeTrusted): the app's night mode, and
 * leaving the page without stepping back through its history.
 */
class FeedbackBridge(private val activity: WebContainerActivity) {

    @JavascriptInterface
    fun isNightMode(): Boolean = activity.bridgeTrusted && activity.nightMode

    @JavascriptInterface
    fun close() {
        if (!activity.bridgeTrusted) {
            return
        }
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                WebContainerActivity.backPressedBypass(activity)
            }
        }
    }
}
