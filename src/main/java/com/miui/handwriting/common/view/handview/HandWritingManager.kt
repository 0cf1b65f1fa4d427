package com.miui.handwriting.common.view.handview

/**
 * Which screen hosts the handwriting view at the moment (0: the calculator's handwriting page).
 */
object HandWritingManager {
    @JvmStatic
    var viewType: Int = 0
        private set

    @JvmStatic
    fun setViewType(type: Int) {
        viewType = type
    }
}
