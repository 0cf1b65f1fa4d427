/*
 * Declares a suspending call that takes a list of timer ids and returns a list of id strings.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface DeleteTimers {
  suspend fun deleteTimers(appFunctionContext: AppFunctionContext, timerIds: List<String>):
      List<String>
}
