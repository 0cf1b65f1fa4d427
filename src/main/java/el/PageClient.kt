package el

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.miui.notes.notesui.feature.note.presentation.web.WebContainerActivity

/**
 * WebContainerActivity's page client: each page start re-checks whether the page may use the JS
 * bridge, a finished page gives the title, and a main-frame load error shows the error view.
 */
class PageClient(
    private val activity: WebContainerActivity,
    private val kind: Int
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.lastUrl = url
        WebContainerActivity.updateBridgeTrust(activity, url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        WebContainerActivity.applyTitle(activity, view.title)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // A failed image or script leaves the page usable; only the page itself shows the error.
        if (request.isForMainFrame) {
            WebContainerActivity.showLoadError(activity, error.description?.toString())
        }
    }
}
