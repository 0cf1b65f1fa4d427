/*
 * Builds JSON from the clipboard elements in NoteClipManager and pastes it into the web editor. It
 * shows the loading view first. It then starts one async job for each non-empty text and each
 * image that has a local uri, running images on Dispatchers.IO. pasteWebView hides the loading
 * view at the end.
 */
package com.miui.richeditor.util

import android.content.Context
import android.text.TextUtils

import com.miui.hybirdeditor.RichEditorWebView

import org.json.JSONArray
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun buildJsonAndPaste(scope: CoroutineScope, webView: RichEditorWebView?, context:Context){
    showWebViewLoading(webView)
    val jsonList = ArrayList<JSONObject>()
    val elemList = ArrayList<Deferred<JSONObject?>>()
    elemList.clear()
    for (elem in NoteClipManager.mClipDataList) {
        when (elem) {
            is NoteClipManager.TextElement -> {
                if (!TextUtils.isEmpty(elem.mText)) {
                    elemList.add(scope.async { buildTextJson(elem) })
                }
            }
            is NoteClipManager.ImageElement -> {
                elem.localUri?.let { uri ->
                    elemList.add(scope.async(Dispatchers.IO) { buildImageJson(context, uri) })
                }
            }
            else -> Unit
        }
    }

    // Results are awaited in list order, so the array keeps clip order even though the jobs run
    // concurrently; null results, which come from failed images, are dropped.
    elemList.forEach { deferred ->
        val result = deferred.await()
        if (result != null) {
            jsonList.add(result)
        }
    }
    // If no element was built, the previous mClipJsonArray is left in place.
    if (jsonList.isNotEmpty()) {
        NoteClipManager.mClipJsonArray = JSONArray(jsonList)
    }
    pasteWebView(webView,context)
    jsonList.clear()
}
