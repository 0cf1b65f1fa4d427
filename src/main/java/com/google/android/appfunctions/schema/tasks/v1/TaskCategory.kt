package com.google.android.appfunctions.schema.tasks.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Represents a task category.
 *
 * @param archived Whether the task category is archived.
 * @param taskCategoryId A unique identifier for the task category.
 * @param title The title of the task category.
 * @param taskIds The IDs of the tasks included in the task category.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class TaskCategory(
    val archived: Boolean?,
    val taskCategoryId: String,
    val title: String?,
    val taskIds: List<String>?,
) {
    /**
     * A null taskIds is not equal to an empty list. List order counts, so reordered IDs are
     * unequal.
     */
    override fun equals(other: Any?): Boolean =
        other is TaskCategory &&
            taskCategoryId == other.taskCategoryId &&
            title == other.title &&
            taskIds == other.taskIds &&
            archived == other.archived

    override fun hashCode(): Int = Objects.hash(taskCategoryId, title, taskIds, archived)

    /**
     * This empty companion is where extension functions called on TaskCategory can be attached.
     */
    companion object
}
