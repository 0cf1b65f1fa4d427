package com.google.android.appfunctions.schema.persons.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Represents an active request to find person records.
 * @property query The query to match persons against.
 * @property maxCount The maximum number of persons to return.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindPersonsParams(val query: String, val maxCount: Int) {
    /**
     * Equal only when both query and maxCount match. Nothing here bounds maxCount, so zero or
     * negative values pass through unchanged.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FindPersonsParams) return false
        return query == other.query && maxCount == other.maxCount
    }

    override fun hashCode(): Int {
        return Objects.hash(query, maxCount)
    }
}
