package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext

/**
 * Suspending; an empty list is a possible result.
 */
public interface FindMediaItems {
  /** Finds media items matching the given parameters. */
  public suspend fun findMediaItems(
    appFunctionContext: AppFunctionContext,
    findMediaItemsParams: FindMediaItemsParams,
  ): List<MediaItem>
}
