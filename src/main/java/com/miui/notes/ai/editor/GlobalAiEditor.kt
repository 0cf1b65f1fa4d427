/*
 * Hosts the note editor page in a WebView and talks to its JavaScript. initWebView configures the
 * WebView, loads the bundled index.html, logs console output and registers
 * GlobalAiEditorScriptInterface. The other methods call page functions through evaluateJavascript,
 * JSON-encoding each argument with mGson so strings arrive as quoted literals. doCopy fetches the
 * copied HTML, reduces it to plain text with ClipManager.htmlParseInner and passes the result to a
 * listener without touching the clipboard.
 */
package com.miui.notes.ai.editor

import android.content.Context
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.google.gson.Gson
import com.miui.ai.text.widget.R
import com.miui.notes.ai.utils.RomUtils
import com.miui.notes.base.utils.Logger

class GlobalAiEditor(
    context: Context,
    webCore: WebView?,
    webViewListener: IWebViewListener
) :
    AiEditor(context, webCore, webViewListener) {
    companion object {
        const val TAG = "GlobalAiEditor"
    }

    /**
     * Every WebView call uses ?., so with a null mWebCore only the static debugging switch and the
     * creation of the interface object take effect.
     */
    override fun initWebView() {
        mWebCore?.webViewClient = AiWebViewClient()
        mWebCore?.settings?.javaScriptEnabled = true
        mWebCore?.settings?.textZoom = 100
        mWebCore?.settings?.javaScriptCanOpenWindowsAutomatically = true
        mWebCore?.settings?.allowFileAccess = false
        mWebCore?.settings?.domStorageEnabled = true
        mWebCore?.settings?.allowContentAccess = false
        mWebCore?.settings?.useWideViewPort = true
        mWebCore?.settings?.blockNetworkImage = false
        WebView.setWebContentsDebuggingEnabled(false)
        // getInitParam() is appended unchanged, so it must already be a valid query suffix.
        mWebCore?.loadUrl("file:///android_asset/noteeditor/index.html" + getInitParam())
        mWebCore?.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                Logger.i(
                    TAG,
                    "onConsoleMessage: " + consoleMessage.message()
                )
                return super.onConsoleMessage(consoleMessage)
            }
        }
        val gaesi = GlobalAiEditorScriptInterface()
        gaesi.setWebViewListener(this)
        // Page scripts reach this object as the global rich_editor_interface.
        mWebCore?.addJavascriptInterface(gaesi, "rich_editor_interface")
    }


    fun toggleEmptyLoading(data: String, isHidden: Boolean) {
        val webCore = mWebCore
        if (webCore != null) {
            Logger.i(
                "GlobalAiStateManager",
                "toggleEmptyLoading-------------------toggleEmptyLoading"
            )
            // For ("Loading", true) this runs toggleEmptyLoading(true, false, "Loading"); the
            // second argument is always false.
            webCore.evaluateJavascript(
                "javascript:toggleEmptyLoading(" + mGson.toJson(isHidden) + ", " + mGson.toJson(false) + ", " + mGson.toJson(
                    data
                ) + ")", null
            )
        }

    }

    fun updateEmptyLoadingText(data: String) {
        mWebCore?.evaluateJavascript("javascript:updateEmptyLoadingText(" + mGson.toJson(data) + ")", null)
    }


    fun doCopy(listener: GlobalAiEditorListener? = null) {
        // The callback gets the script result JSON-encoded, so a returned string arrives quoted
        // and is decoded with Gson below.
        mWebCore?.evaluateJavascript("javascript:getCopiedHtml(true)") { data ->
            if (data != null) {
                var htmlString = Gson().fromJson(data, String::class.java)
                // On international builds the localized reminder text is removed so it does not
                // appear in the copied content.
                if (RomUtils.isInternationalBuild()) {
                    val remind = mContext.getString(R.string.ai_content_generates_reminders)
                    htmlString = htmlString.replace(remind, "")
                }
                val htmlUpdate = htmlUpdate(htmlString)
                listener?.onEditorCopy(htmlUpdate)
            }
        }
    }

    /**
     * Returns the text of the first TextElement, or "" when the HTML yields no text.
     */
    fun htmlUpdate(htmlString: String): String {
        val mList: ArrayList<ClipManager.IClipData> = java.util.ArrayList<ClipManager.IClipData>()
        val htmlInputText = htmlString.replace("<p class=\"\" data-indentation=\"1\"> </p>", "")
        ClipManager.htmlParseInner(htmlInputText, mList)
        for (imageClipData in mList) {
            if (imageClipData is ClipManager.TextElement) {
                return (imageClipData).mText.toString()
            }
        }
        return ""
    }

    interface GlobalAiEditorListener {
        fun onEditorCopy(content: String)
    }
}
