/*
 * Declares a suspending search that maps a call context and FindEmailsParams to a list of Email
 * values.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext

public interface FindEmails {
  /** Finds emails. */
  public suspend fun findEmails(
    appFunctionContext: AppFunctionContext,
    findEmailsParams: FindEmailsParams,
  ): List<Email>
}
