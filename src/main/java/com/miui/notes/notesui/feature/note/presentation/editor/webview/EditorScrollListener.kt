package com.miui.notes.notesui.feature.note.presentation.editor.webview

class EditorScrollListener(private val fragment: NoteEditorFragment) : Runnable {
    override fun run() {
        // A non-positive timestamp ends the loop, because returning here skips the repost and
        // nothing reschedules this runnable.
        if (fragment.agentController.stateHolder.state.value.timestamp <= 0L) {
            return
        }
        // Skip while the web bridge has not been set up yet.
        val bridge = try {
            fragment.webBridge
        } catch (e: UninitializedPropertyAccessException) {
            null
        } ?: return
        bridge.notifyNoteUpdate(true)
        // Re-run at the start of the next minute.
        fragment.mainHandler.postDelayed(this, 60000 - (System.currentTimeMillis() % 60000))
    }
}
