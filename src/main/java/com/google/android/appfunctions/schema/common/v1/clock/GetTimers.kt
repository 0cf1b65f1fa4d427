/*
 * Declares a suspending lookup that returns Timer records for the given ids.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface GetTimers {
  suspend fun getTimers(appFunctionContext: AppFunctionContext, timerIds: List<String>): List<Timer>
}
