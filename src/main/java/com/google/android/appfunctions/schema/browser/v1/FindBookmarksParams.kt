package com.google.android.appfunctions.schema.browser.v1

import androidx.appfunctions.AppFunctionSerializable

import com.google.android.appfunctions.schema.types.v1.DateTime

import java.util.Objects

/**
 * Input parameters for finding bookmarks.
 *
 * @param query Optional query to match bookmarks.
 * @param startDate Optional DateTime for the earliest date when the bookmark was created.
 * @param endDate Optional DateTime for the latest date when the bookmark was created.
 * @param maxCount Maximum number of bookmarks to return.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindBookmarksParams(
    val query: String?,
    val startDate: DateTime?,
    val endDate: DateTime?,
    val maxCount: Int,
) {
    /**
     * All four fields are compared, so the same query with a different maxCount gives a different
     * params object.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindBookmarksParams &&
            query == other.query &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            maxCount == other.maxCount
    }

    /**
     * Uses the same fields as equals. Objects.hash accepts nulls, so null dates or a null query
     * hash consistently.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, startDate, endDate, maxCount)
    }
}
