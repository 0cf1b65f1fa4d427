/*
 * Access-ordered LinkedHashMap: each read moves an entry to the end, and inserting past 100
 * entries evicts the least recently used one.
 */
package xc.engine.core.graphics.engine.systems

import java.util.LinkedHashMap
import xc.engine.math.iink.bean.BoundingBox

/**
 * 缓存外包框检测结果的 LRU 缓存
 */
internal class OutBoundBoxCheckCache : LinkedHashMap<BoundingBox, Int>(
    100, 0.75f, true
) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<BoundingBox, Int>): Boolean {
        return size > 100 // 缓存容量设为 100
    }
}
