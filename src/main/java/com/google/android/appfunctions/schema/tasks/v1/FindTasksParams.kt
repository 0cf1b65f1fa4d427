package com.google.android.appfunctions.schema.tasks.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/**
 * Searches for tasks that match the given criteria.
 *
 * @param query Search for tasks with titles or descriptions that contain this query.
 * @param completed If `true`, return only completed tasks. If `false`, return only incomplete
 *   tasks. Otherwise, return both complete and incomplete tasks.
 * @param startTime Return only tasks that end at or after this time. Ignored if null.
 * @param endTime Return only tasks that start before this time. Ignored if null.
 * @param taskCategoryId Return only tasks that belong to this task category.
 * @param maxCount The maximum number of tasks to return.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindTasksParams(
    val query: String,
    val completed: Boolean?,
    val startTime: DateTime?,
    val endTime: DateTime?,
    val taskCategoryId: String?,
    val maxCount: Int,
) {
    /**
     * A null completed is not equal to false. startTime and endTime compare by time zone, date and
     * time of day, so the same instant written in two zones is unequal.
     */
    override fun equals(other: Any?): Boolean =
        other is FindTasksParams &&
            query == other.query &&
            completed == other.completed &&
            startTime == other.startTime &&
            endTime == other.endTime &&
            taskCategoryId == other.taskCategoryId &&
            maxCount == other.maxCount

    /**
     * Covers the same six fields as equals.
     */
    override fun hashCode(): Int =
        Objects.hash(query, completed, startTime, endTime, taskCategoryId, maxCount)
}
