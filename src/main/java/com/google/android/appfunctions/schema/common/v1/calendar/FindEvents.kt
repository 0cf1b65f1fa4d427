package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext

/**
 * Suspend function, so it can only be called from a coroutine.
 */
public interface FindEvents {

  /**
   * Returns events that match the specified search parameters.
   */
  public suspend fun findEvents(appFunctionContext: AppFunctionContext, findEventsParams: FindEventsParams): List<Event>
}
