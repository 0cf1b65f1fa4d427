/*
 * Holds the inputs for updating one media item by mediaItemId, with value equality over the id and
 * three optional wrapped fields.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

class UpdateMediaItemParams(
  val namespace: String = "",
  val id: String = "",
  val mediaItemId: String,
  val title: SetStringField? = null,
  val starred: SetBooleanNullableField? = null,
  val albumId: SetStringNullableField? = null,
) {
  /**
   * Equal when mediaItemId, title, starred and albumId all match; namespace and id are ignored,
   * and a null field matches only null.
   */
  override fun equals(other: Any?): Boolean {
    return other is UpdateMediaItemParams &&
      mediaItemId == other.mediaItemId &&
      title == other.title &&
      starred == other.starred &&
      albumId == other.albumId
  }

  /**
   * Hashes exactly the fields equals compares, so equal instances always share a hash.
   */
  override fun hashCode(): Int {
    return Objects.hash(mediaItemId, title, starred, albumId)
  }
}
