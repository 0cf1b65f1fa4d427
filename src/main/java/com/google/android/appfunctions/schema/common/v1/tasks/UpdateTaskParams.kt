/*
 * Carries the inputs for updating one task: the required task id plus optional wrapped
 * replacements for title, description, completion, date-time, all-day flag and recurrence,
 * compared by value.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

class UpdateTaskParams(
  val namespace: String = "",
  val id: String = "",
  val taskId: String,
  val title: SetStringField? = null,
  val description: SetStringNullableField? = null,
  val completed: SetBooleanNullableField? = null,
  val dateTime: SetDateTimeNullableField? = null,
  val allDay: SetBooleanNullableField? = null,
  val recurrenceSchedule: SetStringNullableField? = null,
) {
  /**
   * Namespace and id are left out here and in hashCode, which keeps the two consistent. A null
   * description is not equal to a SetStringNullableField holding null, because null equals only
   * null.
   */
  override fun equals(other: Any?) =
    other is UpdateTaskParams && taskId == other.taskId &&
      title == other.title &&
      description == other.description &&
      completed == other.completed &&
      dateTime == other.dateTime &&
      allDay == other.allDay &&
      recurrenceSchedule == other.recurrenceSchedule

  override fun hashCode(): Int {
    return Objects.hash(
      taskId,
      title,
      description,
      completed,
      dateTime,
      allDay,
      recurrenceSchedule,
    )
  }
}
