package com.google.android.appfunctions.schema.photos.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/**
 * @property startTime The time to start searching for media items.
 * @property endTime The time to stop searching for media items. If equal to startTime and they
 *   represent a date, all records for that date should be returned.
 * @property query A natural language query for the items.
 * @property location A natural-language representation of the geographic location where the photo
 *   was captured, which can refer to an entity, such as a Point of Interest, or an address.
 * @property starred Whether to search for items starred by the user (true), unstarred (false), or
 *   both (null).
 * @property albumId Only search for media items in the album with this ID.
 * @property maxCount The maximum number of items to return. If unspecified, a reasonable number of
 *   results will be returned.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindMediaItemsParams(
  val startTime: DateTime?,
  val endTime: DateTime?,
  val query: String?,
  val location: String?,
  val starred: Boolean?,
  val albumId: String?,
  val maxCount: Int,
) {
  /**
   * starred keeps three states, so null (both), true and false are all distinct here; every field,
   * including maxCount, must match.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is FindMediaItemsParams) return false
    return startTime == other.startTime &&
      endTime == other.endTime &&
      query == other.query &&
      location == other.location &&
      starred == other.starred &&
      albumId == other.albumId &&
      maxCount == other.maxCount
  }

  /**
   * Hashes the same seven fields as equals, in declaration order; a field added to one must be
   * added to the other.
   */
  override fun hashCode(): Int =
    Objects.hash(startTime, endTime, query, location, starred, albumId, maxCount)
}
