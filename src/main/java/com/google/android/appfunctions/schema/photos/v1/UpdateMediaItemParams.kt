package com.google.android.appfunctions.schema.photos.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.SetField
import java.util.Objects

/**
 * @property mediaItemId The ID of the media item to update. Leaving any set or add field unspecified
 *   will disallow updating that field.
 * @property title Sets the title of the media item.
 * @property starred Sets whether to mark the media item as starred by the user or not.
 * @property albumId Sets the album that the media item should belong to.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class UpdateMediaItemParams(
  val mediaItemId: String?,
  val title: SetField<*>?,
  val starred: SetField<*>?,
  val albumId: SetField<*>?,
) {
  /**
   * Each SetField is compared with its own equals; a null field, meaning that field may not be
   * updated, matches only null.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is UpdateMediaItemParams) return false
    return mediaItemId == other.mediaItemId &&
      title == other.title &&
      starred == other.starred &&
      albumId == other.albumId
  }

  /**
   * Same four fields as equals.
   */
  override fun hashCode(): Int = Objects.hash(mediaItemId, title, starred, albumId)
}
