/*
 * Passes the audio file name and new document id to the fragment's exportHelper, if one is set.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

internal object MindNoteCreatedNotifier {

    // 通知脑图创建结果
    fun notifyCreated(fragment: NoteEditorFragment, audioFileName: String, documentId: Long) {
        fragment.exportHelper?.invoke(audioFileName, documentId)
    }
}
