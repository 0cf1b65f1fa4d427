package com.google.android.appfunctions.schema.common.v1.navigation

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

/**
 * Provides a PendingIntent that displays a route in a map.
 */
public interface ShowRouteInMap {
  /**
   * Suspending, so callers must invoke it from a coroutine.
   */
  public suspend fun showRouteInMap(appFunctionContext: AppFunctionContext, showRouteInMapParams: ShowRouteInMapParams): PendingIntent
}
