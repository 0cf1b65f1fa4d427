package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext

/**
 * Find video items that match the given params.
 *
 * @param findVideosParams (camelCase name: `findVideosParams`)
 * @return a list of [VideoItem]s. (camelCase name: `findVideos`)
 */
public interface FindVideos {
  /**
   * Matches with equal query and maxCount are interchangeable, since FindVideosParams equality
   * ignores namespace and id.
   */
  public suspend fun findVideos(
    appFunctionContext: AppFunctionContext,
    findVideosParams: FindVideosParams,
  ): List<VideoItem>
}
