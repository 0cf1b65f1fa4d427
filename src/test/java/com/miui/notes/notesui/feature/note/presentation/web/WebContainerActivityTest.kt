/*
 * Tests the help web screen. start() builds the help URL and passes it in "extra_url", and the
 * screen loads that URL in its WebView. The WebViewClient's onPageStarted sets bridgeTrusted from
 * the page's host. An error in the main frame sets loadFailed and swaps the WebView for the error
 * view, and a pause then resume shows the page again. A URL that is not https closes the screen at
 * once.
 */
package com.miui.notes.notesui.feature.note.presentation.web

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebContainerActivityTest {

    /**
     * Launches the screen through the full lifecycle with the given URL.
     */
    private fun launch(url: String) = Robolectric.buildActivity(
        WebContainerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebContainerActivity::class.java).putExtra("extra_url", url)
    ).setup().get()

    @Test
    fun startBuildsTheHelpUrlAndThePageLoadsIt() {
        // A plain Activity serves as caller; Robolectric only records the intent that start()
        // sends.
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WebContainerActivity.start(caller)
        val url = shadowOf(caller).nextStartedActivity.getStringExtra("extra_url")!!
        assertTrue(url, url.startsWith("https://api.help.example/?businessType=note&model="))
        // Only the fixed parts of the URL are checked; the model value between them is not pinned
        // down.
        assertTrue(url, url.contains("&region=CN&") && url.endsWith("&icpVersion=1"))

        val activity = launch(url)
        val webView = activity.webView!!
        assertEquals(url, shadowOf(webView).lastLoadedUrl)

        // Only pages of the launch host (or its subdomains) may use the bridge.
        val client = shadowOf(webView).webViewClient as WebViewClient
        // "m.api.help.example" ends with "." plus the launch host, so it is a subdomain and is
        // trusted.
        client.onPageStarted(webView, "https://m.api.help.example/faq", null)
        assertTrue(activity.bridgeTrusted)
        // "xapi.help.example" ends with the launch host's text but has no dot before it, so it is
        // a different host and is refused.
        client.onPageStarted(webView, "https://xapi.help.example/faq", null)
        assertFalse(activity.bridgeTrusted)
    }

    /**
     * A stub request whose only varying part is whether it targets the main frame.
     */
    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse("https://api.help.example/")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * A stub host-lookup failure, used as the error in the two tests below.
     */
    private val error = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription(): CharSequence = "net::ERR_NAME_NOT_RESOLVED"
    }

    @Test
    fun onlyAMainFrameErrorShowsTheErrorView() {
        val activity = launch("https://api.help.example/")
        val webView = activity.webView!!
        val client = shadowOf(webView).webViewClient as WebViewClient
        // An error in a subresource leaves the page as it is.
        client.onReceivedError(webView, request(false), error)
        assertFalse(activity.loadFailed)

        client.onReceivedError(webView, request(true), error)
        assertTrue(activity.loadFailed)
        assertEquals(View.VISIBLE, activity.errorView!!.visibility)
        // The WebView is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, webView.visibility)
    }

    @Test
    fun aRetryOnReturnShowsThePageAgain() {
        val controller = Robolectric.buildActivity(
            WebContainerActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WebContainerActivity::class.java).putExtra("extra_url", "https://api.help.example/")
        ).setup()
        val activity = controller.get()
        val webView = activity.webView!!
        (shadowOf(webView).webViewClient as WebViewClient).onReceivedError(webView, request(true), error)
        // Returning to the screen is what retries after a failure; the error view goes back to
        // GONE.
        controller.pause().resume()
        assertEquals(View.GONE, activity.errorView!!.visibility)
        assertEquals(View.VISIBLE, webView.visibility)
    }

    @Test
    fun nonHttpsEntryUrlFinishesAtOnce() {
        // A plain http URL is refused during launch, before any page is loaded.
        assertTrue(launch("http://api.help.example/").isFinishing)
    }
}
