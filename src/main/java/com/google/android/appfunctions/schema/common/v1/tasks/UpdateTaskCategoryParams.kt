/*
 * Carries the inputs for updating one task category: the target category id plus optional title
 * and task-id replacements, compared and hashed by value.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import java.util.Objects

class UpdateTaskCategoryParams(
  val namespace: String = "",
  val id: String = "",
  val taskCategoryId: String,
  val title: SetStringField? = null,
  val taskIds: SetStringListField? = null,
) {
  /**
   * Ignores namespace and id, so two instances differing only in those two fields are equal.
   */
  override fun equals(other: Any?) =
    other is UpdateTaskCategoryParams && taskCategoryId == other.taskCategoryId &&
      title == other.title &&
      taskIds == other.taskIds

  override fun hashCode(): Int {
    return Objects.hash(taskCategoryId, title, taskIds)
  }
}
