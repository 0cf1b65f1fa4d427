/*
 * Holds the filters for a task search: four nullable filters plus a required maxCount, compared by
 * value.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

class FindTasksParams(
  val namespace: String = "",
  val id: String = "",
  val query: String? = null,
  val completed: Boolean? = null,
  val startTime: DateTime? = null,
  val endTime: DateTime? = null,
  val taskCategoryId: String? = null,
  val maxCount: Int,
) {
  /**
   * Equal when query, completed, startTime, endTime, taskCategoryId and maxCount all match;
   * namespace and id are ignored, and a null filter matches only null.
   */
  override fun equals(other: Any?): Boolean {
    return other is FindTasksParams &&
      query == other.query &&
      completed == other.completed &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      taskCategoryId == other.taskCategoryId &&
      maxCount == other.maxCount
  }

  /**
   * Hashes the six fields equals compares, so equal instances always share a hash.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      query,
      completed,
      startTime,
      endTime,
      taskCategoryId,
      maxCount
    )
  }
}
