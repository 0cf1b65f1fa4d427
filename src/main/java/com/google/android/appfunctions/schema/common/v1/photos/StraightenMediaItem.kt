/*
 * Declares a suspending operation that applies StraightenMediaItemParams to a media item and
 * returns the resulting MediaItem.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext

public interface StraightenMediaItem {
  /** Applies straighten to a media item. */
  public suspend fun straightenMediaItem(
    appFunctionContext: AppFunctionContext,
    straightenMediaItemParams: StraightenMediaItemParams,
  ): MediaItem
}
