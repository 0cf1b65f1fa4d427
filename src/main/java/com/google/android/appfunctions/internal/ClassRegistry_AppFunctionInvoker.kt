/*
 * Registry that Dependencies looks up by the "_AppFunctionInvoker" name part and wraps in
 * AggregateAppFunctionInvoker.
 */
package com.google.android.appfunctions.internal

import appfunctions_aggregated_deps._com_miui_notes_action_provider_AppSchemaFunctions_AppFunctionInvoker_Impl

internal class ClassRegistry_AppFunctionInvoker: ClassRegistry<AppFunctionInvoker> {
    /**
     * Holds one invoker, built at construction.
     */
    override val registered: List<AppFunctionInvoker> =
        listOf(
            _com_miui_notes_action_provider_AppSchemaFunctions_AppFunctionInvoker_Impl()
        )
}
