/*
 * Enables undo and disables redo, skipping either button when it is null.
 */
package com.miui.doodle.feature

class SaveCurrentDocumentToHistoryRunnable(private val wrapper: DoodleFragment.DoodleViewWrapper) : Runnable {
    override fun run() {
        wrapper.fragment.btnUndo?.isEnabled = true
        wrapper.fragment.btnRedo?.isEnabled = false
    }
}
