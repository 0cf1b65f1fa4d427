package com.miui.pad.feature.notes.handwrite

/** Whether a handwriting editor is in the foreground: 1 while one is started, 0 once stopped. */
class HandWriteStateManager private constructor() {
    @Volatile
    private var state = 0

    fun setState(state: Int) {
        this.state = state
    }

    companion object {
        private val INSTANCE = HandWriteStateManager()

        @JvmStatic
        fun getInstance(): HandWriteStateManager = INSTANCE
    }
}
