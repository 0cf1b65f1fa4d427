package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext

/**
 * Suspend function, so it can only be called from a coroutine.
 */
public interface UpdateEvent {

  /**
   * Updates the Event with the given values.
   */
  public suspend fun updateEvent(appFunctionContext: AppFunctionContext, updateEventParams: UpdateEventParams): Event
}
