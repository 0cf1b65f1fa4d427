/*
 * Pastes the shared clip list into the active editor: it refreshes the editor on the main thread,
 * downloads remote images in parallel, waits for them, then builds and pastes content for the web
 * or text editor.
 */
package com.miui.richeditor.util

import android.content.Context
import com.miui.hybirdeditor.RichEditorWebView
import com.miui.richeditor.RichEditTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * 图片下载并粘贴到编辑器中
 * isHybridEditor 是否是混合编辑器
 * textView RichEditTextView 编辑器
 * webView WebView 编辑器
 */
internal suspend fun imageDownloadAndPaste(
    scope: CoroutineScope,
    isHybridEditor: Boolean,
    context: Context,
    textView: RichEditTextView?,
    webView: RichEditorWebView
) {
    withContext(Dispatchers.Main) {
        updateEditorOnMain(isHybridEditor, webView, textView)
    }

    val imageDownloadDeferredList = mutableListOf<Deferred<Unit?>>()
    imageDownloadDeferredList.clear()
    // Only image clips without a local URI are downloaded, each on the IO dispatcher in the
    // caller's scope.
    NoteClipManager.mClipDataList.forEach { data ->
        if (data is NoteClipManager.ImageElement && !data.isLocalUri()) {
            val downloadImageDeferred = scope.async(Dispatchers.IO) {
                downloadImageToLocal(context, data)
            }
            imageDownloadDeferredList.add(downloadImageDeferred)
        }
    }


    // Waiting here makes sure local values are set before content is built; an empty list returns
    // at once.
    imageDownloadDeferredList.awaitAll()

    if (isHybridEditor) {
        NoteClipManager.buildJsonObject(context)
        withContext(Dispatchers.Main) {
            updateWebViewOnMain(webView, context)
        }
    } else {
        // With no text view, the non-hybrid branch pastes nothing.
        textView?.apply {
            NoteClipManager.buildClipSpannableString(context, this)
            withContext(Dispatchers.Main) {
                pasteIntoTextViewOnMain(this@apply, context)
            }
        }
    }


}
