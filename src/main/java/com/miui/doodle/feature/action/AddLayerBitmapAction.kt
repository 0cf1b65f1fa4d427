/*
 * Records one layer bitmap added at a fixed position in a layer's list. Undo removes that position
 * and redo reinserts the same bitmap there, and each then redraws.
 */
package com.miui.doodle.feature.action

import com.miui.doodle.document.LayerBitmap
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.feature.draw.LayerView

/**
 * 添加图层的 Action
 */
class AddLayerBitmapAction(
    val addedLayerBitmap: LayerBitmap,
    val layerView: LayerView,
    val layerBitmapIndex: Int,
) : BaseAction() {

    override fun undo(doodleView: DoodleView) {
        // Removes by index, so this assumes nothing has shifted the list since the add.
        layerView.layer.layerBitmapList.removeAt(layerBitmapIndex)
        doodleView.invalidate()
    }

    override fun redo(doodleView: DoodleView) {
        layerView.layer.layerBitmapList.add(layerBitmapIndex, addedLayerBitmap)
        doodleView.invalidate()
    }


}
