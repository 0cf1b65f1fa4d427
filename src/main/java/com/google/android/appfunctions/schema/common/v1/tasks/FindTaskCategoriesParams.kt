/*
 * Holds an optional query and a required maxCount for a category search, with equality and hashing
 * over only these two fields and not namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import java.util.Objects

class FindTaskCategoriesParams(
  val namespace: String = "",
  val id: String = "",
  val query: String? = null,
  val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    return other is FindTaskCategoriesParams &&
      query == other.query &&
      maxCount == other.maxCount
  }

  override fun hashCode(): Int {
    return Objects.hash(query, maxCount)
  }
}
