/*
 * Undo reinserts the removed bitmap at its recorded index in the chosen layer's list. Redo removes
 * it again by value, and each step then redraws.
 */
package com.miui.doodle.feature.action

import com.miui.doodle.document.LayerBitmap
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.feature.draw.LayerView

/**
 * 删除 LayerBitmap 的 Action
 */
class RemoveLayerBitmapAction(
    val removedLayerBitmap: LayerBitmap,
    val layerIndex: Int,
    val removedLayerBitmapIndex: Int,
) : BaseAction() {
    override fun undo(doodleView: DoodleView) {
        val layerView = doodleView.layerViewList[layerIndex] as LayerView
        // Throws if the index exceeds the current size, for example 4 on a 3-item list.
        layerView.layer.layerBitmapList.add(removedLayerBitmapIndex, removedLayerBitmap)
        doodleView.invalidate()
    }

    override fun redo(doodleView: DoodleView) {
        val layerView = doodleView.layerViewList[layerIndex] as LayerView
        layerView.layer.layerBitmapList.remove(removedLayerBitmap)
        doodleView.invalidate()
    }

}
