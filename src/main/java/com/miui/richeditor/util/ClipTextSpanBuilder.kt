/*
 * Wraps a text clip in a spannable, ending with a newline that separates it from what follows.
 */
package com.miui.richeditor.util

internal suspend fun buildSpanText(text: NoteClipManager.TextElement): SafeSpannableStringBuilder{
    return SafeSpannableStringBuilder("").apply {
        append(text.mText)
        append('\n')
    }
}
