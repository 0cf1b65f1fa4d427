/*
 * Contract for a button that holds a color int and shows a palette.
 */
package com.miui.doodle.feature.color

interface IColorBtn {
    fun setColorInt(colorInt: Int)
    fun getColorInt(): Int
    fun clearViewAnimator()
    fun showPalette()
    fun dismissPalette()
}
