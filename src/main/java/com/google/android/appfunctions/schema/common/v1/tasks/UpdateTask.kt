/*
 * Declares one suspending operation that takes an UpdateTaskParams and returns a Task.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext

interface UpdateTask {
  suspend fun updateTask(
    appFunctionContext: AppFunctionContext,
    updateTaskParams: UpdateTaskParams
  ): Task
}
