package com.google.android.appfunctions.schema.photos.v1

import android.net.Uri
import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * @property mediaItemId The ID of the media item to edit.
 * @property filter A natural language specification of the filter to set on the media item. If
 *   unspecified, all filters should be removed from the media item.
 * @property filterUri The content URI to the output image that should be saved, if the filter has
 *   produced an image this way.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class SetMediaItemFilterParams(val mediaItemId: String?, val filter: String?, val filterUri: Uri?) {
  /**
   * Compares filterUri before filter; the order does not change the result, only that these three
   * fields match hashCode.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is SetMediaItemFilterParams) return false
    return mediaItemId == other.mediaItemId &&
      filterUri == other.filterUri &&
      filter == other.filter
  }

  override fun hashCode(): Int = Objects.hash(mediaItemId, filterUri, filter)

  /**
   * Empty; receiver for companion extensions.
   */
  companion object
}
