/*
 * Suspending contract: given a context and a timerId, an implementer returns a PendingIntent.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

interface ShowTimer {
    suspend fun showTimer(appFunctionContext: AppFunctionContext, timerId: String): PendingIntent
}
