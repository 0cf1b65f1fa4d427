/*
 * Carries a required title and a list of item IDs, plus namespace and id, which equality leaves
 * out.
 */
package com.google.android.appfunctions.schema.common.v1.music

import java.util.Objects

class CreatePersonalPlaylistParams(
    val namespace: String = "",
    val id: String = "",
    val title: String,
    val itemIds: List<String> = emptyList()
) {
    // Equality ignores namespace and id.
    override fun equals(other: Any?) =
        other is CreatePersonalPlaylistParams &&
            title == other.title &&
            itemIds == other.itemIds

    /**
     * Hashes the same fields equals compares; itemIds compare in order, so reordering them changes
     * equality.
     */
    override fun hashCode() = Objects.hash(title, itemIds)
}
