/*
 * Suspending contract that applies UpdateTimerParams within a context and returns a Timer.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface UpdateTimer {
    suspend fun updateTimer(
        appFunctionContext: AppFunctionContext,
        updateTimerParams: UpdateTimerParams
    ): Timer
}
