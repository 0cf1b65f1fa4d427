/*
 * Callback that receives the color int chosen in a color picker.
 */
package com.miui.doodle.feature.color

interface ColorPickListener {
    fun onColorPick(colorInt: Int)
}
