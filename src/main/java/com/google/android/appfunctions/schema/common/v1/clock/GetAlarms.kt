/*
 * Declares a suspending lookup that returns Alarm records for the given ids.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface GetAlarms {
  suspend fun getAlarms(appFunctionContext: AppFunctionContext, alarmIds: List<String>): List<Alarm>
}
