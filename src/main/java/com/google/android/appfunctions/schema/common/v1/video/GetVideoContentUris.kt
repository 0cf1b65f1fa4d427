package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.v1.types.Uri

/**
 * Get video content uris.
 *
 * @param videoIds A list of video ids
 * @return a list of content [Uri]s. (camelCase name: `getVideoContentUris`)
 */
public interface GetVideoContentUris {
  /**
   * The returned Uris carry no video id, so pairing them with videoIds rests on the
   * implementation.
   */
  public suspend fun getVideoContentUris(
    appFunctionContext: AppFunctionContext,
    videoIds: List<String>,
  ): List<Uri>
}
