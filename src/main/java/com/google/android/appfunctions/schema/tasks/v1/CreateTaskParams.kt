package com.google.android.appfunctions.schema.tasks.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/**
 * Adds a task with the specified properties.
 *
 * @param dateTime The date and time, expressed in a IANA time zone, for the new task.
 * @param completed Whether the task is already marked as complete.
 * @param allDay Set to `true` if the task lasts all day.
 * @param title The title for the new task.
 * @param description The description of the new task.
 * @param taskCategoryId The ID of the task category which this task belongs to.
 * @param recurrenceSchedule The recurrence schedule for the task in iCalendar format. For example,
 *   `RRULE:FREQ=DAILY;INTERVAL=2;COUNT=5;BYDAY=MO`.
 * @param location The location where the task occurs.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class CreateTaskParams(
    val dateTime: DateTime?,
    val completed: Boolean?,
    val allDay: Boolean?,
    val title: String,
    val description: String?,
    val taskCategoryId: String?,
    val recurrenceSchedule: String?,
    val location: String?,
) {
    /**
     * Every field takes part, and two nulls count as equal. A field added to the class must go
     * into both equals and hashCode.
     */
    override fun equals(other: Any?): Boolean =
        other is CreateTaskParams &&
            title == other.title &&
            description == other.description &&
            completed == other.completed &&
            dateTime == other.dateTime &&
            allDay == other.allDay &&
            taskCategoryId == other.taskCategoryId &&
            recurrenceSchedule == other.recurrenceSchedule &&
            location == other.location

    /**
     * Lists exactly the fields compared in equals, so objects that are equal always share a hash.
     */
    override fun hashCode(): Int =
        Objects.hash(
            title,
            description,
            completed,
            dateTime,
            allDay,
            taskCategoryId,
            recurrenceSchedule,
            location,
        )
}
