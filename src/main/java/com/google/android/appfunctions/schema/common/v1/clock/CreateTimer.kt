/*
 * Declares a suspending call that builds one Timer from CreateTimerParams and returns it.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface CreateTimer {
  suspend fun createTimer(appFunctionContext: AppFunctionContext,
      createTimerParams: CreateTimerParams): Timer
}
