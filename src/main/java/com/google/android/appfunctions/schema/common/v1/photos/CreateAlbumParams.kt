/*
 * Carries the title for a new album; two requests are equal whenever their titles match, even if
 * namespace or id differ.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import java.util.Objects

public class CreateAlbumParams(
  public val namespace: String = "",
  public val id: String = "",
  public val title: String,
) {
  override fun equals(other: Any?): Boolean {
    return other is CreateAlbumParams && title == other.title
  }

  override fun hashCode(): Int {
    return Objects.hash(title)
  }
}
