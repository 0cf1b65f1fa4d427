/*
 * Declares a suspending call that builds one Alarm from CreateAlarmParams and returns it.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface CreateAlarm {
  suspend fun createAlarm(appFunctionContext: AppFunctionContext,
      createAlarmParams: CreateAlarmParams): Alarm
}
