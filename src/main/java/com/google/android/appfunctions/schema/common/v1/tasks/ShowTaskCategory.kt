/*
 * Declares one suspending operation that takes a task category id and returns a PendingIntent the
 * caller can send.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

interface ShowTaskCategory {
  suspend fun showTaskCategory(
    appFunctionContext: AppFunctionContext,
    taskCategoryId: String
  ): PendingIntent
}
