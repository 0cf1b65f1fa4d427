package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext

/**
 * Suspending; returns the edited item as a MediaItem.
 */
public interface SetMediaItemFilter {
  /** Applies a filter to a media item. */
  public suspend fun setMediaItemFilter(
    appFunctionContext: AppFunctionContext,
    setMediaItemFilterParams: SetMediaItemFilterParams,
  ): MediaItem
}
