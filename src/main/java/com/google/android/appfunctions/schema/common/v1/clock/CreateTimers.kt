/*
 * Batch form of CreateTimer that maps a list of CreateTimerParams to a list of Timer.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface CreateTimers {
  suspend fun createTimers(appFunctionContext: AppFunctionContext,
      createTimerParamsList: List<CreateTimerParams>): List<Timer>
}
