package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.v1.types.Uri

/**
 * Takes bare media item ids rather than a params object; returns Uri values.
 */
public interface GetMediaItemContentUris {
  /** Returns a uri for the given list of media items. */
  public suspend fun getMediaItemContentUris(
    appFunctionContext: AppFunctionContext,
    mediaItemIds: List<String>,
  ): List<Uri>
}
