package com.google.android.appfunctions.schema.common.v1.calendar

import android.app.PendingIntent

import com.google.android.appfunctions.AppFunctionContext

/**
 * Suspend function; the result is a PendingIntent the caller still has to send.
 */
public interface ShowEvent {

  /**
   * Shows the specified calendar event.
   *
   * @return A pending intent to show the event.
   */
  public suspend fun showEvent(appFunctionContext: AppFunctionContext, eventId: String): PendingIntent
}
