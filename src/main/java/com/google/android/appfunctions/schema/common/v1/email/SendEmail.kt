/*
 * Declares a suspending operation that takes a call context and SendEmailParams and returns an
 * Email.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext

public interface SendEmail {
  /** Sends an email. */
  public suspend fun sendEmail(
    appFunctionContext: AppFunctionContext,
    sendEmailParams: SendEmailParams,
  ): Email
}
