/*
 * Bundles optional filters for a media search (time range, query, location, starred flag, album)
 * plus a required maxCount; every field except namespace and id takes part in equality and
 * hashing.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

public class FindMediaItemsParams(
  public val namespace: String = "",
  public val id: String = "",
  public val startTime: DateTime? = null,
  public val endTime: DateTime? = null,
  public val query: String? = null,
  public val location: String? = null,
  public val starred: Boolean? = null,
  public val albumId: String? = null,
  public val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    // Unset filters are null, so a request with starred = null is not equal to one with starred =
    // false.
    return other is FindMediaItemsParams &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      query == other.query &&
      location == other.location &&
      starred == other.starred &&
      albumId == other.albumId &&
      maxCount == other.maxCount
  }

  override fun hashCode(): Int {
    return Objects.hash(startTime, endTime, query, location, starred, albumId, maxCount)
  }
}
