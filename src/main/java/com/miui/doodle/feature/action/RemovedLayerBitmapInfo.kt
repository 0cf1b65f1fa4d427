package com.miui.doodle.feature.action

import com.miui.doodle.document.LayerBitmap

/**
 * 删除 LayerBitmap 的数据
 */
data class RemovedLayerBitmapInfo(
    val layerBitmap: LayerBitmap,
    // 被删除的 LayerBitmap 索引
    val layerBitmapIndex: Int,
)
