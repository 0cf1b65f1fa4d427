/*
 * Contract for brush settings (color, alpha and stroke level) that can be set one at a time or
 * together, and shown or dismissed.
 */
package com.miui.doodle.feature.tools

interface IBrushConfig {

    fun updateParams(colorInt: Int, alpha: Float, strokeLevel: Int)

    /**
     * 更改透明度
     */
    var alpha: Float
    var strokeLevel: Int
    var colorInt: Int
    fun isShow(): Boolean
    fun show()
    fun dismiss()
    fun clearViewAnimator()
}
