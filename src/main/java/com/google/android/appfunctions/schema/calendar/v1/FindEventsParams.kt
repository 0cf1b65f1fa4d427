package com.google.android.appfunctions.schema.calendar.v1

import androidx.appfunctions.AppFunctionSerializable

import com.google.android.appfunctions.schema.types.v1.DateTime

import java.util.Objects

/**
 * Input parameters for finding events.
 *
 * @param startDate Optional DateTime for the earliest date when events are sought.
 * @param endDate Optional DateTime for the latest date when events are sought.
 * @param query Optional query to match events.
 * @param attendeeIds A list of unique identifiers for the attendees of the user's event. Optional.
 * @param maxCount Maximum number of events to return.
 * @param orderBy Optional property to order the search results by.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindEventsParams(
    val startDate: DateTime?,
    val endDate: DateTime?,
    val query: String?,
    val attendeeIds: List<String>?,
    val maxCount: Int,
    val orderBy: String?,
) {
    /**
     * attendeeIds is compared in order, so [a, b] and [b, a] give different params. maxCount is a
     * plain Int and is always compared.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindEventsParams &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            query == other.query &&
            attendeeIds == other.attendeeIds &&
            maxCount == other.maxCount &&
            orderBy == other.orderBy
    }

    /**
     * Same six fields as equals, in constructor order.
     */
    override fun hashCode(): Int {
        return Objects.hash(startDate, endDate, query, attendeeIds, maxCount, orderBy)
    }
}
