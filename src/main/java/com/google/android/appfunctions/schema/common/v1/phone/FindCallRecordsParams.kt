package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/** Input parameters to search the device for call records. */
public class FindCallRecordsParams(
    public val namespace: String = "",
    public val id: String = "",
    /** A search query to find the contact within the call log. */
    public val query: String? = null,
    /** Filters the call logs by a particular contact. */
    public val contactId: String? = null,
    /** Filters the call logs since this date. This date is inclusive. */
    public val startTime: DateTime? = null,
    /** Filters the call logs up to this date. This date is inclusive. */
    public val endTime: DateTime? = null,
    /** Filters the call logs by callType. */
    public val callType: String? = null,
    /** The maximum number of results that you should return. */
    public val maxCount: Int,
) {
    /**
     * Namespace and id are excluded. Unset filters are null, and two nulls compare equal, so
     * params with no filters and the same maxCount are equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other is FindCallRecordsParams &&
            query == other.query &&
            contactId == other.contactId &&
            startTime == other.startTime &&
            endTime == other.endTime &&
            callType == other.callType &&
            maxCount == other.maxCount)
    }

    /**
     * Hashes exactly the fields equals compares. Objects.hash accepts the null filters.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, contactId, startTime, endTime, callType, maxCount)
    }
}
