/*
 * Pastes the manager's clip content and hides the loading view. If an item was deleted, it shows a
 * toast and resets the flag so the toast appears only once.
 */
package com.miui.richeditor.util

import android.content.Context
import android.widget.Toast
import com.miui.notes.R
import com.miui.richeditor.RichEditTextView

fun finishTextViewPaste(textView: RichEditTextView, context: Context) {
    textView.doPaste(NoteClipManager.clipContent)
    textView.hideLoadingView()
    if (NoteClipManager.isItemDeleted) {
        Toast.makeText(context, R.string.clip_resource_deleted, Toast.LENGTH_SHORT).show()
        NoteClipManager.isItemDeleted = false
    }
}
