/*
 * Builds a spannable holding one clipped image by letting NoteClipManager.appendImage fill an
 * empty builder; the view must implement IEditorContext or the cast fails.
 */
package com.miui.richeditor.util

import android.content.Context
import android.net.Uri

import com.miui.richeditor.IEditorContext
import com.miui.richeditor.RichEditTextView

internal suspend fun buildSpanImage(uri: Uri, ctx: RichEditTextView,appContext: Context): SafeSpannableStringBuilder {
    val ssb = SafeSpannableStringBuilder("")
    NoteClipManager.appendImage(ssb, uri, ctx as IEditorContext, appContext)
    return ssb
}
