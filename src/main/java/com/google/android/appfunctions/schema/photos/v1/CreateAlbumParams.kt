/*
 * Holds the title for a new album as a serializable parameter, with equality and hashing based
 * only on that title.
 */
package com.google.android.appfunctions.schema.photos.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** @property title The title of the album. */
@AppFunctionSerializable(isDescribedByKDoc = true) class CreateAlbumParams(val title: String?) {
  override fun equals(other: Any?): Boolean {
    if (other !is CreateAlbumParams) return false
    // Two instances whose titles are both null compare equal.
    return title == other.title
  }

  /**
   * Objects.hash wraps the title in an array, giving 31 plus the title's hash, or 31 when it is
   * null.
   */
  override fun hashCode(): Int = Objects.hash(title)
}
