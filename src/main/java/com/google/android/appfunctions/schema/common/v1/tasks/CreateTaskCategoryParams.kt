package com.google.android.appfunctions.schema.common.v1.tasks

import java.util.Objects

/** Parameters for creating a category that contains a list of tasks. */
class CreateTaskCategoryParams(
  val namespace: String = "",
  val id: String = "",
  val title: String,
  val taskIds: List<String> = listOf(),
) {
  /**
   * Only title and taskIds count, and taskIds order matters because List equality is positional.
   */
  override fun equals(other: Any?): Boolean {
    return other is CreateTaskCategoryParams &&
      title == other.title &&
      taskIds == other.taskIds
  }

  override fun hashCode(): Int {
    return Objects.hash(title, taskIds)
  }
}
