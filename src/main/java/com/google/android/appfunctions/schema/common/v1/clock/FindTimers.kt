/*
 * Declares a suspending query that returns the list of Timer matching FindTimersParams.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface FindTimers {
  suspend fun findTimers(appFunctionContext: AppFunctionContext,
      findTimersParams: FindTimersParams): List<Timer>
}
