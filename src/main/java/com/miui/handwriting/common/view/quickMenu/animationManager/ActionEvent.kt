package com.miui.handwriting.common.view.quickMenu.animationManager

/**
 * The work a transition runs; a post-transaction event calls callback.run() once it has finished,
 * and only then does the state machine move to the next state.
 */
interface ActionEvent {
    fun handle(callback: onEventFinished? = null)
}

interface onEventFinished {
    fun run()
}
