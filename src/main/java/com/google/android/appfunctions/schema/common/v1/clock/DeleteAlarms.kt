/*
 * Declares a suspending call that takes a list of alarm ids and returns a list of id strings.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface DeleteAlarms {
  suspend fun deleteAlarms(appFunctionContext: AppFunctionContext, alarmIds: List<String>):
      List<String>
}
