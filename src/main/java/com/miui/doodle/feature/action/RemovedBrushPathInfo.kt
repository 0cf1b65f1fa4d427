/*
 * Plain data that pairs a brush path with an integer index.
 */
package com.miui.doodle.feature.action

import com.miui.doodle.feature.draw.DoodleBrushPath

data class RemovedBrushPathInfo(
    val brushPath: DoodleBrushPath,
    val indexInLayerBitmap: Int,
)
