/*
 * Pastes and hides the loading view only when a web view is given. The deleted-item toast and the
 * flag reset run either way.
 */
package com.miui.richeditor.util

import android.content.Context
import android.widget.Toast
import com.miui.hybirdeditor.RichEditorWebView
import com.miui.notes.R

fun finishWebViewPaste(webView: RichEditorWebView?, context: Context) {
    if (webView != null) {
        NoteClipManager.doWebViewPaste(webView)
        webView.hideLoadingView()
    }
    if (NoteClipManager.isItemDeleted) {
        Toast.makeText(context, R.string.clip_resource_deleted, Toast.LENGTH_SHORT).show()
        NoteClipManager.isItemDeleted = false
    }
}
