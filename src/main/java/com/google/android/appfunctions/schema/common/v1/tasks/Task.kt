/*
 * Models a task as a value: a required id and title plus nullable details, with equality and
 * hashing over every field except namespace.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** A task that encompasses an intended labor to be done or personal effort to be made. */
class Task(
  val namespace: String = "",
  val id: String,
  val title: String,
  val description: String? = null,
  val completed: Boolean? = null,
  val taskCategoryId: String? = null,
  val dateTime: DateTime? = null,
  val allDay: Boolean? = null,
  val recurrenceSchedule: String? = null,
) {
  /**
   * Unlike the params classes, id takes part here, so two tasks with the same details but
   * different ids are unequal; only namespace is ignored, and Boolean? fields treat null, true and
   * false as three distinct values.
   */
  override fun equals(other: Any?): Boolean {
    return other is Task &&
      id == other.id &&
      title == other.title &&
      description == other.description &&
      completed == other.completed &&
      taskCategoryId == other.taskCategoryId &&
      dateTime == other.dateTime &&
      allDay == other.allDay &&
      recurrenceSchedule == other.recurrenceSchedule
  }

  /**
   * Hashes the eight fields equals compares, so equal tasks always share a hash.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      id,
      title,
      description,
      completed,
      taskCategoryId,
      dateTime,
      allDay,
      recurrenceSchedule
    )
  }
}
