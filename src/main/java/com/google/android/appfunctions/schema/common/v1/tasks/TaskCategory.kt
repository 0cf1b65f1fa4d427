/*
 * Models a task category as a value whose equality and hashing cover id, title, taskIds and
 * isReadOnly but not namespace.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import java.util.Objects

/** A category that contains a list of tasks. */
class TaskCategory(
  val namespace: String = "",
  val id: String,
  val title: String,
  val taskIds: List<String> = listOf(),
  val isReadOnly: Boolean? = null,
) {
  /**
   * taskIds is compared as an ordered list, so ["a", "b"] and ["b", "a"] are unequal; isReadOnly
   * null differs from false.
   */
  override fun equals(other: Any?): Boolean {
    return other is TaskCategory &&
      id == other.id &&
      title == other.title &&
      taskIds == other.taskIds &&
      isReadOnly == other.isReadOnly
  }

  /**
   * Hashes the four fields equals compares, so equal categories always share a hash.
   */
  override fun hashCode(): Int {
    return Objects.hash(id, title, taskIds, isReadOnly)
  }
}
