/*
 * Describes a straighten edit: the target media item by id or Uri, an automatic-straighten flag
 * and a rotation angle in degrees, with every field optional.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

public class StraightenMediaItemParams(
  public val namespace: String = "",
  public val id: String = "",
  public val mediaItemId: String? = null,
  /** Uri of the media item to edit. */
  public val mediaItemUri: Uri? = null,
  /** Automatically straightens media item. */
  public val autoStraighten: Boolean? = null,
  /** Rotation angle in degrees. */
  public val straightenDegrees: Double? = null,
) {
  override fun equals(other: Any?): Boolean {
    // Namespace and id take no part in equality or hashing.
    return other is StraightenMediaItemParams &&
      mediaItemId == other.mediaItemId &&
      mediaItemUri == other.mediaItemUri &&
      autoStraighten == other.autoStraighten &&
      straightenDegrees == other.straightenDegrees
  }

  override fun hashCode(): Int {
    // Objects.hash boxes the nullable flag and angle, and each null entry adds zero to the hash.
    return Objects.hash(mediaItemId, mediaItemUri, autoStraighten, straightenDegrees)
  }
}
