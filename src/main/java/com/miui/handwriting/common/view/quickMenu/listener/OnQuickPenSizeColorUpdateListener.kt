/*
 * Pen size callback whose update defaults to doing nothing when not overridden.
 */
package com.miui.handwriting.common.view.quickMenu.listener

interface OnQuickPenSizeColorUpdateListener {
    fun update(
        penSize: Int
    ) {

    }
}
