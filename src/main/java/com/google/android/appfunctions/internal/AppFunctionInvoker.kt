package com.google.android.appfunctions.internal

import com.google.android.appfunctions.AppFunctionContext

/** Invokes the AppFunctions available in the current package at runtime. */
internal interface AppFunctionInvoker {

    /**
     * Invokes a function directly, bypassing normal Kotlin type checking.
     *
     * @param functionIdentifier The unique identifier of the function to invoke.
     * @param parameters A map of parameter names to their corresponding values.
     * @return The result of the function invocation. The type will vary depending on the function
     *   being called.
     */
    suspend fun unsafeInvoke(
        appFunctionContext: AppFunctionContext,
        functionIdentifier: String,
        parameters: Map<String, Any?>
    ): Any?

    /** A set of all AppFunction IDs supported by this invocation service. */
    val supportedFunctionIds: Set<String>
}
