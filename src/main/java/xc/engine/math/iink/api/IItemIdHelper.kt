/*
 * Lookups from an item id to its parent and from a block id to its items; both lookups may return
 * null.
 */
package xc.engine.math.iink.api

/**
 * ItemIdHelper 接口
 */
interface IItemIdHelper {
    fun getItemParentId(itemId: String): String?
    fun getItemsByBlockId(blockId: String): Array<String>?
}
