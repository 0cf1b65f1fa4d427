/*
 * Declares one suspending operation that takes the call context and a list of task category ids
 * and returns a list of strings.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext

interface DeleteTaskCategories {
  suspend fun deleteTaskCategories(
    appFunctionContext: AppFunctionContext,
    taskCategoryIds: List<String>
  ): List<String>
}
