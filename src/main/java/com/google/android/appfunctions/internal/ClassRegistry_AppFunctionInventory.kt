/*
 * Registry that Dependencies looks up by the "_AppFunctionInventory" name part and feeds to
 * AggregateAppFunctionInventory.
 */
package com.google.android.appfunctions.internal

import appfunctions_aggregated_deps._com_miui_notes_action_provider_AppSchemaFunctions_AppFunctionInventory_Impl

internal class ClassRegistry_AppFunctionInventory: ClassRegistry<AppFunctionInventory> {
    /**
     * Holds one entry, built at construction.
     */
    override val registered: List<AppFunctionInventory> =
        listOf(
            _com_miui_notes_action_provider_AppSchemaFunctions_AppFunctionInventory_Impl()
        )
}
