package com.miui.handwriting.common.view.quickMenu.accessibility

/**
 * Told when an accessibility scroll moves one of the quick menu's arc seek bars: the signed step
 * and the seek bar's virtual view id.
 */
interface onAccessibilitySeekBarProgressUpdateListener {
    fun update(progress: Int, virtualViewId: Int)
}
