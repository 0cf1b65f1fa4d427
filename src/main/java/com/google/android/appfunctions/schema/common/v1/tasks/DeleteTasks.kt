/*
 * Declares one suspending operation that takes a list of task ids and returns a list of strings.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext

interface DeleteTasks {
  suspend fun deleteTasks(appFunctionContext: AppFunctionContext, taskIds: List<String>): List<String>
}
