/*
 * Declares a suspending operation that takes a call context and UpdateEmailParams and returns an
 * Email.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext

public interface UpdateEmail {
  /** Updates an email. */
  public suspend fun updateEmail(
    appFunctionContext: AppFunctionContext,
    updateEmailParams: UpdateEmailParams,
  ): Email
}
