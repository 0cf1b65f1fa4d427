/*
 * Declares a suspending query that returns the list of Alarm matching FindAlarmsParams.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface FindAlarms {
  suspend fun findAlarms(appFunctionContext: AppFunctionContext,
      findAlarmsParams: FindAlarmsParams): List<Alarm>
}
