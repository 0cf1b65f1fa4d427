package com.google.android.appfunctions.schema.common.v1.persons

import java.util.Objects

/**
 * Parameter of function common/v1/com.google.android.appfunctions.schema.common.v1.persons.FindPersons.
 */
public class FindPersonsParams(
    public val namespace: String = "",
    public val id: String = "",
    /** Optional query to match contacts. */
    public val query: String? = null,
    /** Maximum number of persons to find. */
    public val maxCount: Int,
) {
    /**
     * Only query and maxCount count; a null query equals only another null query.
     */
    public override fun equals(other: Any?): Boolean {
        if (other is FindPersonsParams) {
            return this.query == other.query && this.maxCount == other.maxCount
        }
        return false
    }

    /**
     * Same two fields as equals; maxCount is boxed for Objects.hash.
     */
    public override fun hashCode(): Int {
        return Objects.hash(this.query, this.maxCount)
    }
}
