/*
 * On the main thread, pastes NoteClipManager.clipContent into the text editor and hides its
 * loading view. If an image failed to save, it shows a toast once and clears the flag for the next
 * paste.
 */
package com.miui.richeditor.util

import android.content.Context
import android.widget.Toast

import com.miui.notes.R
import com.miui.richeditor.RichEditTextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pasteTextView(textView: RichEditTextView?,ctx:Context){
    withContext(Dispatchers.Main){
        textView?.doPaste(NoteClipManager.clipContent)
        textView?.hideLoadingView()
        if (NoteClipManager.isItemDeleted) {
            Toast.makeText(ctx, R.string.clip_resource_deleted, Toast.LENGTH_SHORT).show()
            NoteClipManager.isItemDeleted = false
        }
    }
}
