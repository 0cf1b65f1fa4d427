package com.google.android.appfunctions.schema.tasks.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Adds a task category with the specified properties.
 *
 * @param title The title of the task category.
 * @param taskIds The IDs of the tasks to be added to the task category.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class CreateTaskCategoryParams(val title: String, val taskIds: List<String>) {
    /**
     * Lists compare element by element in order, so the same task IDs in a different order are not
     * equal.
     */
    override fun equals(other: Any?): Boolean =
        other is CreateTaskCategoryParams && title == other.title && taskIds == other.taskIds

    /**
     * Hashes the same two fields that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int = Objects.hash(title, taskIds)
}
