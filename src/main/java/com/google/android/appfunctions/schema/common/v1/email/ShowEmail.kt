package com.google.android.appfunctions.schema.common.v1.email

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

/**
 * Returns a PendingIntent for the caller to launch rather than a value describing the email.
 */
public interface ShowEmail {
  /**
   * Shows the specified email to the user. Returns an intent that displays the email content.
   */
  public suspend fun showEmail(appFunctionContext: AppFunctionContext, emailId: String): PendingIntent
}
