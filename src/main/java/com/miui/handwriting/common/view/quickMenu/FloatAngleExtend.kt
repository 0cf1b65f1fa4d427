/*
 * Adds or subtracts an angle in degrees and wraps the result by one 360-degree turn, e.g. 350 + 20
 * gives 10.
 */
package com.miui.handwriting.common.view.quickMenu

fun Float.addAngle(angle: Float): Float {
    var result: Float = this + angle
    if (result > 360f) {
        result -= 360
    }
    return result
}

fun Float.minusAngle(angle: Float): Float {
    var result: Float = this - angle
    if (result < 0f) {
        result += 360
    }
    return result
}
