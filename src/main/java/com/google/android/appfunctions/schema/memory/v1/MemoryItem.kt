package com.google.android.appfunctions.schema.memory.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime

/**
 * Represents a memory.
 * * schema_org_ids: ['Thing']*
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class MemoryItem(
    /** The id of the memory item. */
    val id: String?,
    /** The title of the memory item. */
    val title: String?,
    /** The summary of the memory item. */
    val summary: String?,
    /** The text_content of the memory item. */
    val textContent: String?,
    /** The main words or phrases used to describe a memory item. */
    val keywords: List<String>?,
    /** When this entry was created. */
    val createdAt: DateTime?,
    /** When this entry was last changed. */
    val lastUpdatedAt: DateTime?,
    /** Any additional app-specific metadata for a given memory_item, encoded as a JSON string. */
    val additionalMetadataJson: String?,
)
