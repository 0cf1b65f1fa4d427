/*
 * Holds a required playlistId, an optional SetStringField title and an optional SetStringListField
 * itemIds; namespace and id are left out of equality.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import java.util.Objects

class UpdatePersonalPlaylistParams(
    val namespace: String = "",
    val id: String = "",
    val playlistId: String,
    val title: SetStringField? = null,
    val itemIds: SetStringListField? = null
) {
    // Equality ignores namespace and id.
    override fun equals(other: Any?) =
        other is UpdatePersonalPlaylistParams &&
            playlistId == other.playlistId &&
            title == other.title &&
            itemIds == other.itemIds

    /**
     * Hashes the fields equals compares; Objects.hash accepts a null title or itemIds, so params
     * with neither one set still hash.
     */
    override fun hashCode() = Objects.hash(playlistId, title, itemIds)
}
