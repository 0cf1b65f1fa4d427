package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Struct for finding notes. */
public class FindNotesParams(
    public val namespace: String = "",
    public val id: String = "",
    /** An optional natural input query describing the note content such as a name of the note. */
    public val query: String? = null,
    /** An optional time range start for the filter notes. */
    public val startDate: DateTime? = null,
    /** An optional time range end for the filter notes. */
    public val endDate: DateTime? = null,
    public val maxCount: Int,
) {
    /** Equality ignores namespace and id. */
    override fun equals(other: Any?): Boolean {
        if (other !is FindNotesParams) return false
        // The dates are compared as given; nothing checks that start precedes end or that both are
        // set.
        return query == other.query &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            maxCount == other.maxCount
    }

    /**
     * Keep in step with equals: the same four fields, nulls included.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, startDate, endDate, maxCount)
    }
}
