package com.google.android.appfunctions.schema.photos.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/**
 * @property id The ID of the album.
 * @property title The title of the album.
 * @property dateCreated The date/time the album was created.
 */
@AppFunctionSerializable(isDescribedByKDoc = true) class Album(val id: String?, val title: String?, val dateCreated: DateTime?) {
  /**
   * Equal only when id, title and creation time all match; the same id alone is not enough.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Album) return false
    return id == other.id && title == other.title && dateCreated == other.dateCreated
  }

  override fun hashCode(): Int = Objects.hash(id, title, dateCreated)

  /**
   * Empty; receiver for Album.Companion extensions.
   */
  companion object
}
