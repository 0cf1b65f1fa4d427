/*
 * Declares a suspending operation that applies UpdateMediaItemParams and returns the updated
 * MediaItem.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext

public interface UpdateMediaItem {
  /** Updates a media item. */
  public suspend fun updateMediaItem(
    appFunctionContext: AppFunctionContext,
    updateMediaItemParams: UpdateMediaItemParams,
  ): MediaItem
}
