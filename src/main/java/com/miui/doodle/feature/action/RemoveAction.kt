/*
 * Undoes and redoes a removal that can drop whole layer bitmaps from one layer and single items
 * from layer bitmaps. Undo reinserts layer bitmaps first and then items, walking each list from
 * back to front, and lets each info restore its old bitmap state. Redo removes the same objects by
 * value in forward order and then applies each info's new state. Neither method calls invalidate
 * here.
 */
package com.miui.doodle.feature.action

import android.util.Log
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.feature.draw.LayerView

/**
 * 删除 view 的 Action。对应用户操作：单个删除[Item]、多个删除（删除全部）、删除[LayerBitmap]
 */
class RemoveAction(
    val removedItemInfos: List<RemovedItemInfo>,
    val removedLayerBitmapList: List<RemovedLayerBitmapInfo>,
    val layerIndex: Int
) : BaseAction() {
    override fun undo(doodleView: DoodleView) {
        // The layer index must still be in range, and the cast throws if that slot holds another
        // view type.
        val layerView = doodleView.layerViewList[layerIndex] as LayerView

        if (removedLayerBitmapList.isNotEmpty()) {
            // Reverse order fits indices recorded one removal at a time: removing B at 1 from
            // [A,B,C,D,E] and then D at 2 from [A,C,D,E] leaves [A,C,E], and inserting D at 2 and
            // then B at 1 rebuilds the list.
            for (i in removedLayerBitmapList.size - 1 downTo 0) {
                val layerBitmapInfo = removedLayerBitmapList[i]
                layerView.layer.layerBitmapList.add(
                    layerBitmapInfo.layerBitmapIndex,
                    layerBitmapInfo.layerBitmap
                )
            }
        }

        // 先恢复被删除的 item
        for (info in removedItemInfos) {
            if (info.itemsRemovedList.isNotEmpty()) {
                for (i in info.itemsRemovedList.size - 1 downTo 0) {
                    val item = info.itemsRemovedList[i]
                    Log.d("NewActionRemove", "add subItemInfo ${item.index} ${item.item}")
                    // An index past the end appends instead of throwing, so index 5 on a 3-item
                    // list lands at position 3, and that case is logged.
                    if (item.index >= info.layerBitmap.items.size) {
                        info.layerBitmap.items.add(item.item)
                        // 索引越界时追加到末尾并记录日志
                        miuix.util.Log.getFullLogger(doodleView.context).info(
                            "NewActionRemove", "waring outindex it.layerBitmap " + info.layerBitmap
                        )
                    } else {
                        info.layerBitmap.items.add(item.index, item.item)
                    }
                }
            }
            // 再处理 LayerBitmap 层的数据
            info.restoreOldLayerBm(doodleView)
        }
    }

    override fun redo(doodleView: DoodleView) {
        val layerView = doodleView.layerViewList[layerIndex] as LayerView
        if (removedLayerBitmapList.isNotEmpty()) {
            for (i in 0..removedLayerBitmapList.size - 1) {
                val layerBitmapInfo = removedLayerBitmapList[i]
                // Removes by equality, so the saved indices matter only to undo.
                layerView.layer.layerBitmapList.remove(layerBitmapInfo.layerBitmap)
            }
        }

        for (info in removedItemInfos) {
            if (info.itemsRemovedList.isNotEmpty()) {
                for (i in 0..info.itemsRemovedList.size - 1) {
                    val item = info.itemsRemovedList[i]
                    info.layerBitmap.items.remove(item.item)
                }
            }

            info.restoreNewLayerBm(doodleView)
        }
    }

    override fun cacheToFile() {

        // Returns at once while the base-class flag is set; otherwise it caches only infos without
        // needRemovedLayerBitmap.
        if (enableCacheToFile) {
            return
        }
        for (info in removedItemInfos) {
            if (!info.needRemovedLayerBitmap) {
                info.cacheToFile()
            }
        }
    }

    override fun restoreFromFile() {

        if (enableCacheToFile) {
            return
        }
        for (info in removedItemInfos) {
            if (!info.needRemovedLayerBitmap) {
                info.restoreFromFile()
            }
        }
    }

    override fun releaseJobs() {
        if (enableCacheToFile) {
            return
        }
        for (info in removedItemInfos) {
            info.releaseJobs()
        }
    }

    /**
     * Infos flagged needRemovedLayerBitmap are left untouched.
     */
    override fun destroy() {
        for (info in removedItemInfos) {
            if (!info.needRemovedLayerBitmap) {
                info.destroy()
            }
        }
    }
}
