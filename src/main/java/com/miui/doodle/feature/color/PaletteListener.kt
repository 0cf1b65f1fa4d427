/*
 * Callback contract with show and dismiss operations for a palette.
 */
package com.miui.doodle.feature.color

interface PaletteListener {
    fun show()
    fun dismiss()
}
