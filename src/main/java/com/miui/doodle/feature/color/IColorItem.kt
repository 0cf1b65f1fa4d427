/*
 * Contract for one color swatch: its view, its color value and its selection.
 */
package com.miui.doodle.feature.color

import android.view.View

interface IColorItem {
    val view: View?
    fun setColor(colorInt: Int)
    fun getColorInt(): Int
    fun select()
    fun unselect()
}
