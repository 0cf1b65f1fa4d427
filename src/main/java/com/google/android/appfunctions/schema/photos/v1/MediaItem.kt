package com.google.android.appfunctions.schema.photos.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/**
 * @property id The ID of the media item.
 * @property type The type of the media item.
 * @property dateCreated The date/time the media item was created.
 * @property title The title of the media item. This is also the filename, if the user hasn't set a
 *   custom title.
 * @property starred Whether the media item is starred (marked as favorite by the user).
 * @property location A representation of the geographic location where the photo was captured.
 * @property albumId The ID of the album that this media item is in.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class MediaItem(
  val id: String?,
  val type: String?,
  val dateCreated: DateTime?,
  val title: String?,
  val starred: Boolean?,
  val location: String?,
  val albumId: String?,
) {
  /**
   * Compares all seven fields, so the same item id with a changed title, starred flag or album
   * gives an unequal value.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is MediaItem) return false
    return id == other.id &&
      type == other.type &&
      dateCreated == other.dateCreated &&
      title == other.title &&
      starred == other.starred &&
      location == other.location &&
      albumId == other.albumId
  }

  /**
   * Field set mirrors equals so equal items hash alike; Objects.hash accepts the null fields.
   */
  override fun hashCode(): Int =
    Objects.hash(id, type, dateCreated, title, starred, location, albumId)

  /**
   * Empty; receiver for MediaItem.Companion extensions.
   */
  companion object
}
