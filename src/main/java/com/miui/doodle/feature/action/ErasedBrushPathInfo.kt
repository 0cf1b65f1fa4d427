/*
 * Pairs a brush path with the set of dots an eraser pass touched. restoreOld passes that set to
 * the path's removeEraserDots and restoreNew passes it to restoreEraserDots.
 */
package com.miui.doodle.feature.action

import com.miui.doodle.document.Dot
import com.miui.doodle.feature.draw.DoodleBrushPath

/**
 * 橡皮擦擦除画笔路线的数据结构
 */
data class ErasedBrushPathInfo(
    val brushPath: DoodleBrushPath,
    val removedDots: MutableSet<Dot>,
) {
    val TAG = "ErasedBrushPathInfo"

    fun restoreOld() {
        brushPath.removeEraserDots(removedDots)
    }

    fun restoreNew() {
        brushPath.restoreEraserDots(removedDots)
    }

    fun destroy() {
        removedDots.clear()
    }

    fun cacheToFile() {

    }

    fun restoreFromFile() {

    }

}
