/*
 * A no-argument function whose every call returns the wrapped editor fragment.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

class FragmentOwnerProvider(private val fragment: NoteEditorFragment) : () -> Any {
    override fun invoke(): Any = fragment
}
