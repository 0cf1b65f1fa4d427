/*
 * Declares a suspending call that takes a person id and returns a PendingIntent to the caller.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

interface ShowPerson {
  suspend fun showPerson(appFunctionContext: AppFunctionContext, personId: String): PendingIntent
}
