/*
 * Turns a system ClipData into a JSON array of text and image entries and hands it to the web
 * editor through a JavaScript call on the main thread. Image URIs are saved as attachment files
 * and sent by path.
 */
package com.miui.richeditor.util

import android.content.ClipData
import android.text.TextUtils
import android.util.Log
import com.miui.hybirdeditor.RichEditorWebView
import com.miui.notes.NoteApp
import com.miui.notes.tool.AttachmentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun showClipDataToWebView(clipData: ClipData, webView: RichEditorWebView) {
    val count = clipData.itemCount
    val jsonArray = JSONArray()
    for (i in 0 until count) {
        val item = clipData.getItemAt(i)
        if (!TextUtils.isEmpty(item.text)) {
            // 文本
            val obj = JSONObject()
            try {
                obj.put("type", "text")
                obj.put("content", item.text)
                jsonArray.put(obj)
            } catch (e: Exception) {
            }
        }
        // An item may add both a text entry and an image entry, since the two checks are
        // independent.
        if (item.uri != null) {
            // 资源 图像
            val uriType: String? = NoteApp.getInstance().contentResolver.getType(item.uri)
            // URIs whose MIME type is unknown or not an image are skipped.
            if (uriType == null || !uriType.contains("image/")) {
            } else {
                val obj = JSONObject()
                val path =
                    AttachmentUtils.saveImageFile(NoteApp.getInstance(), item.uri, true)
                try {
                    obj.put("type", "img")
                    obj.put("content", path)
                } catch (ignored: Exception) {
                    Log.i("NoteClipManager", "showClipData, getUriType:null")
                }
                jsonArray.put(obj)
            }
        }
        if (!TextUtils.isEmpty(item.htmlText)) {
        }
    }


    withContext(Dispatchers.Main) {
        // The array's JSON text becomes the argument of appendRichTextManually; an empty clip
        // passes [].
        val cmd = String.format("javascript:appendRichTextManually(%s)", jsonArray.toString())
        webView.evaluateJavascript(cmd, null)
    }
}
