/*
 * Declares one suspending operation that takes the call context and a CreateTaskParams and returns
 * a Task.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext

interface CreateTask {
  suspend fun createTask(
    appFunctionContext: AppFunctionContext,
    createTaskParams: CreateTaskParams
  ): Task
}
