/*
 * Converts angles in degrees: an asin-based extension angle, and two shifts by 90 degrees that
 * wrap the result into the 0..360 range.
 */
package com.miui.handwriting.common.view.quickMenu.utils

import kotlin.math.asin

object AngleUtils {

    /**
     * 计算以当前角度增大+此处的顺逆时针在对射调节时或者对射容差计算时都适用
     *
     * @param circleRadius  当前圆的半径
     * @param arcRadius 当前的半径
     */
    fun computeExtensionAngle(circleRadius: Float, arcRadius: Float): Float {
        // If circleRadius exceeds arcRadius, the ratio is above 1 and asin returns NaN.
        val extendAngle = asin(circleRadius.toDouble() / arcRadius)

        return Math.toDegrees(extendAngle).toFloat()
    }

    /**
     * 将角度减去90度，结果折算到0~360之间
     */
    fun adjustAngle(angle: Float): Float {
        if (angle > 90) {
            return angle - 90
        }

        // For example, 30 maps to 300 and 120 maps to 30.
        return 360 - (90 - angle)
    }

    /**
     * 计算 90 - angle，结果折算到0~360之间
     */
    fun adjustAngleToMath(angle: Float): Float {
        if (angle <= 90) {
            return 90 - angle
        }

        // For example, 300 maps to 150.
        return 90 + (360 - angle)
    }


}
