package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * GetHistoriesParams represents the parameters for getting browsing history.
 *
 * @property namespace The deployment namespace of the function a certain type belongs to. Defaults
 *   to an empty string.
 * @property id The namespace-scoped unique identifier of the type.
 * @property startTime the starting time in the time range.
 * @property endTime the ending time in the time range.
 * @property query the query for search in browser history.
 * @property maxCount The maximum number of history entries to return.
 */
public class GetHistoriesParams(
  public val namespace: String = "",
  public val id: String = "",
  public val startTime: DateTime? = null,
  public val endTime: DateTime? = null,
  public val query: String? = null,
  public val maxCount: Int,
) {

  /**
   * namespace and id are ignored. Kotlin == is null-safe, so a null time or query equals only
   * another null.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is GetHistoriesParams) {
      return false
    }
    return this.startTime == other.startTime &&
      this.endTime == other.endTime &&
      this.query == other.query &&
      this.maxCount == other.maxCount
  }

  /**
   * Objects.hash accepts the nullable fields and uses exactly those equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(startTime, endTime, query, maxCount)
  }
}
