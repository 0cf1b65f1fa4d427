/*
 * Contract for a palette that shows and dismisses itself, holds a color and reports picks to the
 * pick listeners registered with it.
 */
package com.miui.doodle.feature.color

interface IPalette {
    fun addPickListener(listener: ColorPickListener)
    fun removePickListener(listener: ColorPickListener)
    fun pickColor(colorInt: Int)
    fun setColor(colorInt: Int)
    fun isShow(): Boolean
    fun show()
    fun dismiss()
    fun clearViewAnimator()
}
