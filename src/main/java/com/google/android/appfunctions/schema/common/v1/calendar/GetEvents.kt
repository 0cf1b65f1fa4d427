package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext

/**
 * Suspend function, so it can only be called from a coroutine.
 */
public interface GetEvents {

  /**
   * Gets the Event(s) with the specified IDs.
   */
  public suspend fun getEvents(appFunctionContext: AppFunctionContext, eventIds: List<String>): List<Event>
}
