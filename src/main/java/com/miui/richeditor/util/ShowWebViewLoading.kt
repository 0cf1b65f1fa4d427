/*
 * Shows the web editor's loading view on the main thread, so callers may run on any dispatcher.
 */
package com.miui.richeditor.util

import com.miui.hybirdeditor.RichEditorWebView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showWebViewLoading(web:RichEditorWebView?){
    withContext(Dispatchers.Main){
        web?.showLoadingView()
    }
}
