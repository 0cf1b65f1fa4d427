package com.miui.doodle.feature.action

import com.miui.doodle.document.LayerBitmap

/**
 * 删除多个 view 的信息
 */
data class LayerRemovedItemInfo(
    val layerBitmap: LayerBitmap,
    // LayerBitmap 的 items 删除项的索引
    val layerBitmapIndexRemovedItem: Int,
)
