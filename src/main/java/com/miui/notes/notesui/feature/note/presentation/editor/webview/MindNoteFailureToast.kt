/*
 * Shows a short mind-note failure toast only while the fragment is attached, because
 * requireContext throws when it is not.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import android.widget.Toast
import com.miui.notes.R

internal object MindNoteFailureToast {

    fun show(fragment: NoteEditorFragment) {
        if (fragment.isAdded) {
            // 脑图创建失败时弹出提示
            Toast.makeText(fragment.requireContext(), R.string.error_create_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
