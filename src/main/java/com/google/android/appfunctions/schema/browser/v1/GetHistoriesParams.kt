package com.google.android.appfunctions.schema.browser.v1

import androidx.appfunctions.AppFunctionSerializable

import com.google.android.appfunctions.schema.types.v1.DateTime

import java.util.Objects

/**
 * Input parameters for getting histories.
 *
 * @param query Optional text to match the history entry.
 * @param startDate Optional DateTime for the earliest date which the history entry happened.
 * @param endDate Optional DateTime for the latest date which the history entry happened.
 * @param maxCount Maximum number of histories to return.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class GetHistoriesParams(
    val query: String?,
    val startDate: DateTime?,
    val endDate: DateTime?,
    val maxCount: Int,
) {
    /**
     * The fields are checked in a different order from the constructor, but equality does not
     * depend on that order.
     */
    override fun equals(other: Any?): Boolean {
        return other is GetHistoriesParams &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            query == other.query &&
            maxCount == other.maxCount
    }

    /**
     * Reordering these arguments changes the hash values. They stay consistent with equals as long
     * as the same four fields remain.
     */
    override fun hashCode(): Int {
        return Objects.hash(startDate, endDate, query, maxCount)
    }
}
