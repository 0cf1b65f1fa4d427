/*
 * Web-editor counterpart of pasteTextView that, on the main thread, hands the view to
 * NoteClipManager.doWebViewPaste and hides its loading view.
 */
package com.miui.richeditor.util

import android.content.Context
import android.widget.Toast

import com.miui.hybirdeditor.RichEditorWebView
import com.miui.notes.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pasteWebView(webView: RichEditorWebView?,context: Context){
    withContext(Dispatchers.Main){
        // With a null view nothing runs, not even the toast, so isItemDeleted stays set until a
        // later paste clears it.
        webView?.let {
            NoteClipManager.doWebViewPaste(it)
            it.hideLoadingView()
            if (NoteClipManager.isItemDeleted) {
                Toast.makeText(context, R.string.clip_resource_deleted, Toast.LENGTH_SHORT)
                    .show()
                NoteClipManager.isItemDeleted = false
            }
        }
    }
}
