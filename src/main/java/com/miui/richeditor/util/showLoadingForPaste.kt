/*
 * Shows the loading view on the web view or the text view, depending on the editor type. A null
 * view is skipped.
 */
package com.miui.richeditor.util

import com.miui.hybirdeditor.RichEditorWebView
import com.miui.richeditor.RichEditTextView

fun showLoadingForPaste(
    isHybridEditor: Boolean,
    webView: RichEditorWebView?,
    textView: RichEditTextView?
) {
    if (isHybridEditor) webView?.showLoadingView() else textView?.showLoadingView()
}
