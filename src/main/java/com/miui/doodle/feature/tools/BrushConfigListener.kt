/*
 * Callback that receives changes to brush alpha and stroke level.
 */
package com.miui.doodle.feature.tools

interface BrushConfigListener {
    fun onSetAlpha(alpha: Float)
    fun onSetStrokeLevel(level: Int)
}
