package com.google.android.appfunctions.schema.photos.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * @property query A natural language query to find the album. If unspecified, all albums will
 *   match.
 * @property maxCount The maximum count of albums to match.
 */
@AppFunctionSerializable(isDescribedByKDoc = true) class FindAlbumsParams(val query: String?, val maxCount: Int) {
  /**
   * maxCount is a plain Int, always compared; query may be null and then matches only a null
   * query.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is FindAlbumsParams) return false
    return query == other.query && maxCount == other.maxCount
  }

  override fun hashCode(): Int = Objects.hash(query, maxCount)
}
