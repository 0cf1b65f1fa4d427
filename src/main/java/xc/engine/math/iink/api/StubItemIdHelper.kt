/*
 * Lookup helper that answers every parent or block query with null.
 */
package xc.engine.math.iink.api

/**
 * Stub ItemIdHelper 实现
 */
class StubItemIdHelper : IItemIdHelper {
    override fun getItemParentId(itemId: String): String? = null

    override fun getItemsByBlockId(blockId: String): Array<String>? = null
}
