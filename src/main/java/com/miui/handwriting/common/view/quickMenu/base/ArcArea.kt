/*
 * Immutable ring segment: inner and outer radii, angle range and centre point.
 */
package com.miui.handwriting.common.view.quickMenu.base

import android.graphics.PointF

data class ArcArea(
    val innerRadius: Float,
    val outerRadius: Float,
    val minAngle: Float,
    val maxAngle: Float,
    val centerPoint: PointF
)
