package com.google.android.appfunctions.schema.memory.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime

/**
 * Memory Item find function params.
 * * schema_org_ids: ['FindAction']*
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class FindMemoryItemsParams(
    /** The free text search query. */
    val query: String?,
    /** Query filters. Filter by items updated after. */
    val updatedAfter: DateTime?,
    /** Query filters. Filter by items updated before. */
    val updatedBefore: DateTime?,
    /** The result count to be returned, or the default result count if not set. */
    val maxCount: Int?,
    /** The locale of the query string. */
    val queryLocale: String?,
)
