/*
 * Callback fired when the stylus pen quick menu is dismissed.
 */
package com.miui.handwriting.common.view.quickMenu.listener

interface OnStylusPenMenuDismissListener {
    fun onDismiss()
}
