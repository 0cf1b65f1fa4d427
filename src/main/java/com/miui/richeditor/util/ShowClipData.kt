/*
 * Converts a system ClipData into styled content for the text editor: non-empty text is appended
 * as text, image URIs become images unless the device is super-lite, and the paste runs on the
 * main thread.
 */
package com.miui.richeditor.util

import android.content.ClipData
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import com.miui.common.tool.LiteUtils
import com.miui.notes.NoteApp
import com.miui.richeditor.RichEditTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showClipData(clipData: ClipData, textView: RichEditTextView) {
    val ssb: SpannableStringBuilder = SafeSpannableStringBuilder("")
    val count = clipData.itemCount
    val canSupportImage = !LiteUtils.isSuperLite()
    for (i in 0 until count) {
        val item = clipData.getItemAt(i)
        if (!TextUtils.isEmpty(item.text)) {
            // 文本
            ssb.append(item.text)
        } else if (item.uri != null) {
            // 资源 图像
            val uriType: String? = NoteApp.getInstance().contentResolver.getType(item.uri)
            // An image needs a known MIME type containing "image/" and image support; anything
            // else is only logged.
            if (uriType != null && uriType.contains("image/") && canSupportImage) {
                NoteClipManager.appendImage(ssb, item.uri, textView, NoteApp.getInstance())
            } else {
                Log.i("NoteClipManager", "showClipData, getUriType:null")
            }
        }
    }
    withContext(Dispatchers.Main) {
        textView.doPaste(NoteClipManager.newContent(ssb))
    }

}
