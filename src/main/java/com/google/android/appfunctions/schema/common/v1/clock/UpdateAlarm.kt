/*
 * Suspending contract that applies UpdateAlarmParams within a context and returns an Alarm.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext

interface UpdateAlarm {
    suspend fun updateAlarm(
        appFunctionContext: AppFunctionContext,
        updateAlarmParams: UpdateAlarmParams
    ): Alarm
}
