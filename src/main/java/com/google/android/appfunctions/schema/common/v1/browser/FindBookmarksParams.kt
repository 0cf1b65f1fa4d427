package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * FindBookmarksParams represents the parameters for finding bookmarks.
 *
 * @property namespace The deployment namespace of the function a certain type belongs to. Defaults
 *   to an empty string.
 * @property id The namespace-scoped unique identifier of the type.
 * @property query Query is the query to search for in browser bookmarks.
 * @property startDate the start date of the time range.
 * @property endDate the end date of the time range.
 * @property maxCount The maximum number of bookmarks to return.
 */
public class FindBookmarksParams(
  public val namespace: String = "",
  public val id: String = "",
  public val query: String? = null,
  public val startDate: DateTime? = null,
  public val endDate: DateTime? = null,
  public val maxCount: Int,
) {

  /**
   * namespace and id are ignored. Kotlin == is null-safe, so a null query or date equals only
   * another null.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is FindBookmarksParams) {
      return false
    }
    return this.query == other.query &&
      this.startDate == other.startDate &&
      this.endDate == other.endDate &&
      this.maxCount == other.maxCount
  }

  /**
   * Objects.hash accepts the nullable fields and uses exactly those equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(query, startDate, endDate, maxCount)
  }
}
