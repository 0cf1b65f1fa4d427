/*
 * One ring slice, given by start and end angles, inner and outer bounding ovals, and mutable
 * radii.
 */
package com.miui.handwriting.common.view.quickMenu.base

import android.graphics.RectF

data class Sector(
    val startAngle: Float,
    val endAngle: Float,
    val outerOvalRect: RectF,
    val innerOvalRect: RectF,
    var outerCircleRadius: Float,
    var innerCircleRadius: Float
) {

}
