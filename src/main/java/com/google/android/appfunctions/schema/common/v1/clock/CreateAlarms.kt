/*
 * Batch form of CreateAlarm that takes a list of CreateAlarmParams and returns a list of Alarm.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface CreateAlarms {
  suspend fun createAlarms(appFunctionContext: AppFunctionContext,
      createAlarmParamsList: List<CreateAlarmParams>): List<Alarm>
}
