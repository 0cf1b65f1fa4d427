/*
 * Holds an optional query and type plus a required maxCount; namespace and id are left out of
 * equality.
 */
package com.google.android.appfunctions.schema.common.v1.music

import java.util.Objects

class FindMusicItemsParams(
    val namespace: String = "",
    val id: String = "",
    val query: String? = null,
    val type: String? = null,
    val maxCount: Int
) {
    // Equality ignores namespace and id.
    override fun equals(other: Any?) =
        other is FindMusicItemsParams &&
            query == other.query &&
            type == other.type &&
            maxCount == other.maxCount

    /**
     * Objects.hash accepts a null query or type, and maxCount is boxed.
     */
    override fun hashCode() = Objects.hash(query, type, maxCount)
}
