package com.google.android.appfunctions.schema.tasks.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.SetField
import java.util.Objects

/**
 * Updates the properties of a task.
 *
 * @param taskId ID of the task to update.
 * @param title Set whose value will update the task title.
 * @param description Set whose value will update the task description.
 * @param completed Set whose value will update the task completed property.
 * @param dateTime Set whose value will update the date and time of the task.
 * @param allDay Set whose value will update whether the task lasts all day.
 * @param recurrenceSchedule Set whose value will update the task's recurrence schedule.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class UpdateTaskParams(
    val taskId: String,
    val title: SetField<*>,
    val description: SetField<*>,
    val completed: SetField<*>,
    val dateTime: SetField<*>,
    val allDay: SetField<*>,
    val recurrenceSchedule: SetField<*>,
) {
    /**
     * Every SetField is non-null, so each one is compared through SetField.equals on its wrapped
     * value.
     */
    override fun equals(other: Any?): Boolean =
        other is UpdateTaskParams &&
            taskId == other.taskId &&
            title == other.title &&
            description == other.description &&
            completed == other.completed &&
            dateTime == other.dateTime &&
            allDay == other.allDay &&
            recurrenceSchedule == other.recurrenceSchedule

    /**
     * Each SetField contributes the hash of its wrapped value.
     */
    override fun hashCode(): Int =
        Objects.hash(taskId, title, description, completed, dateTime, allDay, recurrenceSchedule)
}
