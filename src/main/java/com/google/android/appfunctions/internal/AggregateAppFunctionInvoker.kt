/*
 * Merges every registered invoker into one. The ids it supports are the union of theirs, and each
 * call goes to a single invoker.
 */
package com.google.android.appfunctions.internal

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.AppFunctionException

/** [AppFunctionInvoker] that hands each call to the registered invoker supporting the function. */
internal class AggregateAppFunctionInvoker(
    private val classRegistry: ClassRegistry<AppFunctionInvoker>,
) : AppFunctionInvoker {
    /**
     * Built once, on first access, from the invokers registered at that moment. Ids shared by
     * several invokers appear once. Later changes to registered are not seen.
     */
    override val supportedFunctionIds: Set<String> by lazy {
        classRegistry.registered.flatMapTo(HashSet()) { it.supportedFunctionIds }
    }

    override suspend fun unsafeInvoke(
        appFunctionContext: AppFunctionContext,
        functionIdentifier: String,
        parameters: Map<String, Any?>
    ): Any? {
        // When several invokers support the same id, the first one in the registered list handles
        // the call. If none supports it, ERROR_FUNCTION_NOT_FOUND is thrown before any invoker
        // runs.
        val invoker =
            classRegistry.registered.firstOrNull { functionIdentifier in it.supportedFunctionIds }
                ?: throw AppFunctionException(
                    AppFunctionException.ErrorCode.ERROR_FUNCTION_NOT_FOUND,
                    "Function $functionIdentifier is not available"
                )
        return invoker.unsafeInvoke(appFunctionContext, functionIdentifier, parameters)
    }
}
