/*
 * Carries the inputs for creating a task: a required title plus seven nullable fields that default
 * to null, compared by value.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

class CreateTaskParams(
  val namespace: String = "",
  val id: String = "",
  val title: String,
  val description: String? = null,
  val completed: Boolean? = null,
  val dateTime: DateTime? = null,
  val allDay: Boolean? = null,
  val recurrenceSchedule: String? = null,
  val externalId: String? = null,
  val taskCategoryId: String? = null,
) {
  /**
   * Compares title and the seven nullable fields with ==, so two nulls match but null and false do
   * not; namespace and id are left out, so params differing only there are equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is CreateTaskParams &&
      title == other.title &&
      description == other.description &&
      completed == other.completed &&
      dateTime == other.dateTime &&
      allDay == other.allDay &&
      recurrenceSchedule == other.recurrenceSchedule &&
      externalId == other.externalId &&
      taskCategoryId == other.taskCategoryId
  }

  /**
   * Hashes the same eight fields equals compares, keeping equal instances' hashes equal; any field
   * added to one method must go into the other too.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      title,
      description,
      completed,
      dateTime,
      allDay,
      recurrenceSchedule,
      externalId,
      taskCategoryId
    )
  }
}
