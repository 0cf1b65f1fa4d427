/*
 * Suspending contract with no stopwatch identifier and no return value.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface StartStopwatch {
    suspend fun startStopwatch(appFunctionContext: AppFunctionContext)
}
