/*
 * Carries an optional text query and a result limit for album searches; equality and hashing
 * ignore namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import java.util.Objects

public class FindAlbumsParams(
  public val namespace: String = "",
  public val id: String = "",
  public val query: String? = null,
  public val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    // A null query equals only another null query.
    return other is FindAlbumsParams && query == other.query && maxCount == other.maxCount
  }

  override fun hashCode(): Int {
    return Objects.hash(query, maxCount)
  }
}
