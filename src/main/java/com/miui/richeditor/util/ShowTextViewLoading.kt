/*
 * Shows the text editor's loading view on the main thread and ignores a null view; pasteTextView
 * hides it again.
 */
package com.miui.richeditor.util

import com.miui.richeditor.RichEditTextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showTextViewLoading(textView: RichEditTextView?){
    withContext(Dispatchers.Main){
        textView?.showLoadingView()
    }
}
