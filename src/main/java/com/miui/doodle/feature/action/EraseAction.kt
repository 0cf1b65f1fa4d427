/*
 * Groups the eraser snapshots of one erase gesture, one per affected layer bitmap. Undo puts each
 * info's old bitmap back and redo puts its new one back, and the view redraws once after the loop.
 * Caching, restoring and releasing pass through to every info unless the base-class flag turns
 * caching off, while destroy always reaches every info.
 */
package com.miui.doodle.feature.action

import com.miui.doodle.feature.draw.DoodleView

/**
 * 橡皮擦
 */
class EraseAction(
    val eraserLayerBitmapInfo: List<EraserLayerBitmapInfo>
) : BaseAction() {

    override fun undo(doodleView: DoodleView) {
        for (info in eraserLayerBitmapInfo) {
            info.restoreOldLayerBm(doodleView)
        }
        doodleView.invalidate()
    }

    override fun redo(doodleView: DoodleView) {
        for (info in eraserLayerBitmapInfo) {
            info.restoreNewLayerBm(doodleView)
        }
        doodleView.invalidate()
    }

    override fun cacheToFile() {
        if (!enableCacheToFile) return
        eraserLayerBitmapInfo.forEach { it.cacheToFile() }
    }

    override fun restoreFromFile() {
        if (!enableCacheToFile) return
        eraserLayerBitmapInfo.forEach { it.restoreFromFile() }
    }


    override fun releaseJobs() {
        if (!enableCacheToFile) return
        eraserLayerBitmapInfo.forEach { it.releaseJobs() }
    }

    override fun destroy() {
        for (info in eraserLayerBitmapInfo) {
            info.destroy()
        }
    }
}
