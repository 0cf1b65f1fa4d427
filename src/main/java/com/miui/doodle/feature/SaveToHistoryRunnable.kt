/*
 * Enables the fragment's undo button and disables redo; either call is skipped when its button is
 * null.
 */
package com.miui.doodle.feature

internal class SaveToHistoryRunnable(private val wrapper: DoodleFragment.DoodleViewWrapper) : Runnable {

    override fun run() {
        wrapper.fragment.btnUndo?.setEnabled(true)
        wrapper.fragment.btnRedo?.setEnabled(false)
    }
}
