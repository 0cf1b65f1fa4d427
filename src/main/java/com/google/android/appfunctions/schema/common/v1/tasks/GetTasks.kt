/*
 * Declares one suspending operation that takes a list of task ids and returns a list of Task
 * values.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext

interface GetTasks {
  suspend fun getTasks(appFunctionContext: AppFunctionContext, taskIds: List<String>): List<Task>
}
