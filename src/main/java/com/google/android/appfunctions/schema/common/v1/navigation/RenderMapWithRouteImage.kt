package com.google.android.appfunctions.schema.common.v1.navigation

import android.graphics.Bitmap
import com.google.android.appfunctions.AppFunctionContext

/**
 * Generates an image of the map for a given route.
 */
public interface RenderMapWithRouteImage {
  /**
   * Suspending, so callers must invoke it from a coroutine.
   */
  public suspend fun renderMapWithRouteImage(appFunctionContext: AppFunctionContext, renderMapWithRouteImageParams: RenderMapWithRouteImageParams): Bitmap
}
