package com.google.android.appfunctions.schema.photos.v1

import android.net.Uri
import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * @property mediaItemId The ID of the media item to edit.
 * @property mediaItemUri The content URI to the output image that should be saved.
 * @property autoStraighten Whether to request the photos app to straighten the version of the image
 *   that the user is currently editing automatically. One of autoStraighten or straightenDegrees
 *   must be present, but they can't both be.
 * @property straightenDegrees How much to straighten the image by. One of autoStraighten or
 *   straightenDegrees must be present, but they can't both be.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class StraightenMediaItemParams(
  val mediaItemId: String?,
  val mediaItemUri: Uri?,
  val autoStraighten: Boolean?,
  val straightenDegrees: Double?,
) {
  /**
   * Only compares fields; the rule that exactly one of autoStraighten and straightenDegrees is set
   * is not checked here or in the constructor.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is StraightenMediaItemParams) return false
    return mediaItemId == other.mediaItemId &&
      mediaItemUri == other.mediaItemUri &&
      autoStraighten == other.autoStraighten &&
      straightenDegrees == other.straightenDegrees
  }

  /**
   * Same four fields as equals, so equal params hash alike.
   */
  override fun hashCode(): Int =
    Objects.hash(mediaItemId, mediaItemUri, autoStraighten, straightenDegrees)
}
