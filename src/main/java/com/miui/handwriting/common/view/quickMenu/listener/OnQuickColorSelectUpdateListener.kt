/*
 * Callback for picking a quick-menu colour, given its index and colour value.
 */
package com.miui.handwriting.common.view.quickMenu.listener

interface OnQuickColorSelectUpdateListener {
    fun onUpdate(index: Int, color: Int)
}
