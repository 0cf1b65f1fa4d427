package com.google.android.appfunctions.schema.common.v1.navigation

import com.google.android.appfunctions.AppFunctionContext

/**
 * Finds directions between two locations, potentially including waypoints.
 */
public interface FindDirections {
  /**
   * Suspending, so callers must invoke it from a coroutine.
   */
  public suspend fun findDirections(appFunctionContext: AppFunctionContext, findDirectionsParams: FindDirectionsParams): DirectionsResult
}
