/*
 * Describes one music entry by a required id and type, with an optional link, metadata, thumbnail
 * and child IDs; equality and hashing cover every field except namespace.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.schema.common.v1.types.Date
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Only id and type lack defaults, so callers must supply both; the lists default to empty rather
 * than null, and equality compares them element by element in order.
 */
class MusicItem(
    val namespace: String = "",
    val id: String,
    val type: String,
    val deeplink: Uri? = null,
    val title: String? = null,
    val artistNames: List<String> = emptyList(),
    val publishDate: Date? = null,
    val lengthInSeconds: Long? = null,
    val description: String? = null,
    val thumbnail: Uri? = null,
    val childMusicItemIds: List<String> = emptyList()
) {
    // Equality ignores namespace.
    override fun equals(other: Any?) =
        other is MusicItem &&
            id == other.id &&
            type == other.type &&
            deeplink == other.deeplink &&
            title == other.title &&
            artistNames == other.artistNames &&
            publishDate == other.publishDate &&
            lengthInSeconds == other.lengthInSeconds &&
            description == other.description &&
            thumbnail == other.thumbnail &&
            childMusicItemIds == other.childMusicItemIds

    /**
     * Hashes exactly the ten fields equals compares, so equal items share a hash even when their
     * namespaces differ.
     */
    override fun hashCode() =
        Objects.hash(
            id,
            type,
            deeplink,
            title,
            artistNames,
            publishDate,
            lengthInSeconds,
            description,
            thumbnail,
            childMusicItemIds
        )
}
