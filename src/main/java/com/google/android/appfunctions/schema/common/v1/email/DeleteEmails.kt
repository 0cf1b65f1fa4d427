/*
 * Declares a suspending delete operation that takes a call context and email ids and returns a
 * list of strings.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext

public interface DeleteEmails {
  /** Deletes the specified emails. */
  public suspend fun deleteEmails(
    appFunctionContext: AppFunctionContext,
    emailIds: List<String>,
  ): List<String>
}
