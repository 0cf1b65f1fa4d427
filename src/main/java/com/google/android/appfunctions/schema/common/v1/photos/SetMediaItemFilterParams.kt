/*
 * Names a filter to apply and identifies the target media item by id, by Uri, or both, each of
 * which may be null.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

public class SetMediaItemFilterParams(
  public val namespace: String = "",
  public val id: String = "",
  /** Identifier of the item being edited. */
  public val mediaItemId: String? = null,
  /** Uri of the item being edited. */
  public val mediaItemUri: Uri? = null,
  public val filter: String,
) {
  override fun equals(other: Any?): Boolean {
    // Compares the target and the filter but not namespace or id, so two requests that differ only
    // in those are equal.
    return other is SetMediaItemFilterParams &&
      mediaItemId == other.mediaItemId &&
      mediaItemUri == other.mediaItemUri &&
      filter == other.filter
  }

  override fun hashCode(): Int {
    return Objects.hash(mediaItemId, mediaItemUri, filter)
  }
}
