/*
 * Pen colour and alpha callback whose update defaults to doing nothing.
 */
package com.miui.handwriting.common.view.quickMenu.listener

interface OnQuickPenColorUpdateListener{
    fun update(
        color: Int,
        alpha: Int
    ) {

    }
}
