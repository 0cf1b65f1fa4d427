/*
 * Targets an album by albumId with an optional SetStringField for its title; equality and hashing
 * use only albumId and title, not namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import java.util.Objects

public class UpdateAlbumParams(
  public val namespace: String = "",
  public val id: String = "",
  public val albumId: String,
  public val title: SetStringField? = null,
) {
  override fun equals(other: Any?): Boolean {
    return other is UpdateAlbumParams && albumId == other.albumId && title == other.title
  }

  override fun hashCode(): Int {
    return Objects.hash(albumId, title)
  }
}
