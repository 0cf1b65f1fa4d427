/*
 * Suspending contract that returns a PendingIntent from an AppFunctionContext alone, with no
 * stopwatch identifier.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

interface ShowStopwatch {
    suspend fun showStopwatch(appFunctionContext: AppFunctionContext): PendingIntent
}
