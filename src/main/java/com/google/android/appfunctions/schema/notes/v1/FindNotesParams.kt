package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/** Parameters for finding notes. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
/**
 * query and both dates may be omitted; since maxCount comes last without a default, pass it by
 * name, as FindNotesParams(maxCount = 20).
 */
class FindNotesParams(
  /** Optional query that matches note contents. */
  val query: String? = null,
  /** The earliest time to include. */
  val startDate: DateTime? = null,
  /** The last time to include. */
  val endDate: DateTime? = null,
  /** The maximum number of notes to find. */
  val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is FindNotesParams) return false
    return query == other.query &&
      startDate == other.startDate &&
      endDate == other.endDate &&
      maxCount == other.maxCount
  }

  override fun hashCode(): Int = Objects.hash(query, startDate, endDate, maxCount)
}
