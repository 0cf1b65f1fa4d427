/*
 * Describes one media item with a required id, type and creation time, plus an optional title,
 * starred flag, location and album id; equality and hashing cover every field but namespace.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

public class MediaItem(
  public val namespace: String = "",
  public val id: String,
  public val type: String,
  public val dateCreated: DateTime,
  public val title: String? = null,
  public val starred: Boolean? = null,
  public val location: String? = null,
  public val albumId: String? = null,
) {
  override fun equals(other: Any?): Boolean {
    return other is MediaItem &&
      id == other.id &&
      type == other.type &&
      dateCreated == other.dateCreated &&
      title == other.title &&
      starred == other.starred &&
      location == other.location &&
      albumId == other.albumId
  }

  override fun hashCode(): Int {
    // Objects.hash accepts null entries, so items without a title or location still hash.
    return Objects.hash(id, type, dateCreated, title, starred, location, albumId)
  }
}
