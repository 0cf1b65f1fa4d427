// Stand-in for the platform's app-functions extension library (com.android.extensions.appfunctions), which the
// device provides and no registry serves. The system keeps each function's enabled state; here it is kept in
// this process: a function set to DISABLED reads as disabled, any other (or none set) as enabled.
package com.android.extensions.appfunctions

import android.content.Context
import android.os.OutcomeReceiver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

class AppFunctionManager(private val context: Context) {

    fun isAppFunctionEnabled(
        functionIdentifier: String,
        targetPackage: String,
        executor: Executor,
        callback: OutcomeReceiver<Boolean, Exception>,
    ) {
        val state = states["$targetPackage/$functionIdentifier"] ?: APP_FUNCTION_STATE_DEFAULT
        executor.execute { callback.onResult(state != APP_FUNCTION_STATE_DISABLED) }
    }

    fun setAppFunctionEnabled(
        functionIdentifier: String,
        newEnabledState: Int,
        executor: Executor,
        callback: OutcomeReceiver<Void, Exception>,
    ) {
        states["${context.packageName}/$functionIdentifier"] = newEnabledState
        executor.execute { callback.onResult(null) }
    }

    companion object {
        const val APP_FUNCTION_STATE_DEFAULT = 0
        const val APP_FUNCTION_STATE_ENABLED = 1
        const val APP_FUNCTION_STATE_DISABLED = 2

        private val states = ConcurrentHashMap<String, Int>()
    }
}
