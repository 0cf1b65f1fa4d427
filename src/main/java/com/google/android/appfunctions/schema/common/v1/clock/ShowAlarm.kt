/*
 * Suspending contract: given a context and an alarmId, an implementer returns a PendingIntent.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

interface ShowAlarm {
    suspend fun showAlarm(appFunctionContext: AppFunctionContext, alarmId: String): PendingIntent
}
