package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for finding folders. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
/**
 * maxCount has no default, so a call that omits query must name it: FindFoldersParams(maxCount =
 * 10).
 */
class FindFoldersParams(
  /** Optional query that matches folder names. */
  val query: String? = null,
  /** The maximum number of folders to find. */
  val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is FindFoldersParams) return false
    // A null query differs from an empty one.
    return query == other.query && maxCount == other.maxCount
  }

  override fun hashCode(): Int = Objects.hash(query, maxCount)
}
