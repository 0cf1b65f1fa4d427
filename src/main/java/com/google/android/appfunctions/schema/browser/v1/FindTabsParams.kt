package com.google.android.appfunctions.schema.browser.v1

import androidx.appfunctions.AppFunctionSerializable

import java.util.Objects

/**
 * Input parameters for finding tabs.
 *
 * @param query Optional text to match the tabs.
 * @param maxCount Maximum number of tabs to return.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindTabsParams(
    val query: String?,
    val maxCount: Int,
) {
    /**
     * Equal only when query and maxCount both match. A null query matches only another null.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindTabsParams &&
            query == other.query &&
            maxCount == other.maxCount
    }

    /**
     * Same two fields as equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, maxCount)
    }
}
