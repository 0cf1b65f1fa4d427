/*
 * Declares a suspending call that turns CreateEventParams, given an AppFunctionContext, into the
 * created Event.
 */
package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext

public interface CreateEvent {

  /**
   * Creates a new calendar event.
   */
  public suspend fun createEvent(appFunctionContext: AppFunctionContext, createEventParams: CreateEventParams): Event
}
