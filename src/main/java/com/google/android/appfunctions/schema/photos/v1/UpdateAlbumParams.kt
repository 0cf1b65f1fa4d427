package com.google.android.appfunctions.schema.photos.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.SetField
import java.util.Objects

/**
 * @property albumId The ID of the album to update.
 * @property title Sets the title of the album.
 */
@AppFunctionSerializable(isDescribedByKDoc = true) class UpdateAlbumParams(val albumId: String?, val title: SetField<*>?) {
  /**
   * Equality of title rests on SetField's own equals; a null title matches only null.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is UpdateAlbumParams) return false
    return albumId == other.albumId && title == other.title
  }

  override fun hashCode(): Int = Objects.hash(albumId, title)
}
