package com.google.android.appfunctions.schema.common.v1.browser

import java.util.Objects

/**
 * FindTabsParams represents the parameters for finding tabs.
 *
 * @property namespace The deployment namespace of the function a certain type belongs to. Defaults
 *   to an empty string.
 * @property id The namespace-scoped unique identifier of the type.
 * @property query the query that filters tabs.
 * @property maxCount The maximum tabs to return.
 */
public class FindTabsParams(
  public val namespace: String = "",
  public val id: String = "",
  public val query: String? = null,
  public val maxCount: Int,
) {

  /**
   * Only query and maxCount count; a null query equals only another null query.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is FindTabsParams) {
      return false
    }
    return this.query == other.query && this.maxCount == other.maxCount
  }

  /**
   * Same fields as equals, so equal params hash alike.
   */
  override fun hashCode(): Int {
    return Objects.hash(query, maxCount)
  }
}
