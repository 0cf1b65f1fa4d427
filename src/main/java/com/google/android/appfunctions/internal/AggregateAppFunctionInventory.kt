/*
 * Merges the function-to-metadata maps of every registered inventory into one map, computed once
 * on first access.
 */
package com.google.android.appfunctions.internal

import com.google.android.appfunctions.AppFunctionMetadata
import kotlin.Function

/**
 * Aggregated [AppFunctionInventory] that retrieves function-to-metadata mapping from all registered
 * inventories.
 */
internal class AggregateAppFunctionInventory(
    private val classRegistry: ClassRegistry<AppFunctionInventory>,
) : AppFunctionInventory {
    override val functionToMetadataMap: Map<Function<*>, AppFunctionMetadata> by lazy {
        // On duplicate keys a later inventory wins; reduce throws if none are registered.
        classRegistry.registered.map { inventory -> inventory.functionToMetadataMap }.reduce { acc, map
            -> acc + map
        }
    }
}
