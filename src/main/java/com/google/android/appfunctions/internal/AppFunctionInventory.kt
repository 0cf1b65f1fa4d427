package com.google.android.appfunctions.internal

import com.google.android.appfunctions.AppFunctionMetadata
import kotlin.Function

/**
 * Represents the inventory of AppFunctions available in the current package.
 *
 * This interface defines the contract for accessing and managing the collection of AppFunction
 * inventories.
 */
internal interface AppFunctionInventory {
    /**
     * AggregateAppFunctionInventory merges these maps from every registered inventory into one.
     */
    val functionToMetadataMap: Map<Function<*>, AppFunctionMetadata>
}
