package com.google.android.appfunctions.schema.common.v1.notes

import java.util.Objects

/** Struct for finding folders in the notes application. */
public class FindFoldersParams(
    public val namespace: String = "",
    public val id: String = "",
    /** An optional natural input query such as a title of the folder. */
    public val query: String? = null,
    public val maxCount: Int,
) {
    /** Equality ignores namespace and id. */
    override fun equals(other: Any?): Boolean {
        if (other !is FindFoldersParams) return false
        // A null query and an empty query are different values, so they compare unequal.
        return query == other.query && maxCount == other.maxCount
    }

    /**
     * Hashes the same two fields equals uses.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, maxCount)
    }
}
