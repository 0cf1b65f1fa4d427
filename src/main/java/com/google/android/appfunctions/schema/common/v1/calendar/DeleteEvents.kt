package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext

/**
 * Suspend function, so it can only be called from a coroutine.
 */
public interface DeleteEvents {

  /**
   * Deletes events with the provided IDs.
   */
  public suspend fun deleteEvents(appFunctionContext: AppFunctionContext, eventIds: List<String>): List<String>
}
