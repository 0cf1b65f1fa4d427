package com.google.android.appfunctions.schema.tasks.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Searches for task categories that match the given criteria.
 *
 * @param query Search for task categories with titles containing this query.
 * @param maxCount The maximum number of task categories to return.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindTaskCategoriesParams(val query: String, val maxCount: Int) {
    /**
     * maxCount is compared as given. Zero or negative values are accepted and kept.
     */
    override fun equals(other: Any?): Boolean =
        other is FindTaskCategoriesParams && query == other.query && maxCount == other.maxCount

    override fun hashCode(): Int = Objects.hash(query, maxCount)
}
