/*
 * Declares a suspending stopwatch reset that returns nothing to the caller.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface ResetStopwatch {
  suspend fun resetStopwatch(appFunctionContext: AppFunctionContext)
}
