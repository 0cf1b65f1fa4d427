package com.google.android.appfunctions.schema.tasks.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.SetField
import java.util.Objects

/**
 * Updates the title and/or tasks of a task category.
 *
 * @param taskCategoryId ID of the task category to update.
 * @param title Set whose value will update the task category title.
 * @param taskIds Set whose value will update all the task IDs of the task category.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class UpdateTaskCategoryParams(
    val taskCategoryId: String,
    val title: SetField<*>,
    val taskIds: SetField<*>,
) {
    /**
     * SetField compares only its wrapped value and ignores its type argument. For example,
     * SetField<String>(null) equals SetField<List<String>>(null).
     */
    override fun equals(other: Any?): Boolean =
        other is UpdateTaskCategoryParams &&
            taskCategoryId == other.taskCategoryId &&
            title == other.title &&
            taskIds == other.taskIds

    override fun hashCode(): Int = Objects.hash(taskCategoryId, title, taskIds)
}
