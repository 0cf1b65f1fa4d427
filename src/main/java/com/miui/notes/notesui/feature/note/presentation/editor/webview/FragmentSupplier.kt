/*
 * A function object whose every call returns the same editor fragment instance.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

class FragmentSupplier(private val fragment: NoteEditorFragment) : () -> Any {
    override fun invoke(): Any = fragment
}
