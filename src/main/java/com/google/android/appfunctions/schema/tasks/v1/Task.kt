package com.google.android.appfunctions.schema.tasks.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/**
 * Represents a task.
 *
 * @param dateTime The date and time, expressed in a IANA time zone, for the task.
 * @param completed Whether the task is already marked as complete.
 * @param allDay Whether the task lasts all day.
 * @param taskId A unique identifier for the task.
 * @param title The title for the task.
 * @param description The description of the task.
 * @param taskCategoryId The ID of the task category which this task belongs to.
 * @param recurrenceSchedule The recurrence schedule for the task in iCalendar format. For example,
 *   `RRULE:FREQ=DAILY;INTERVAL=2;COUNT=5;BYDAY=MO`.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class Task(
    val dateTime: DateTime?,
    val completed: Boolean?,
    val allDay: Boolean?,
    val taskId: String,
    val title: String?,
    val description: String?,
    val taskCategoryId: String?,
    val recurrenceSchedule: String?,
) {
    /**
     * Equality covers all fields, not only taskId. Two copies of the same task that differ in
     * title or completion are therefore unequal.
     */
    override fun equals(other: Any?): Boolean =
        other is Task &&
            taskId == other.taskId &&
            title == other.title &&
            description == other.description &&
            completed == other.completed &&
            taskCategoryId == other.taskCategoryId &&
            dateTime == other.dateTime &&
            allDay == other.allDay &&
            recurrenceSchedule == other.recurrenceSchedule

    /**
     * Uses the same fields as equals, in the same order.
     */
    override fun hashCode(): Int =
        Objects.hash(
            taskId,
            title,
            description,
            completed,
            taskCategoryId,
            dateTime,
            allDay,
            recurrenceSchedule,
        )

    /**
     * This empty companion lets extension functions be attached as members of Task itself, such as
     * Task.foo().
     */
    companion object
}
