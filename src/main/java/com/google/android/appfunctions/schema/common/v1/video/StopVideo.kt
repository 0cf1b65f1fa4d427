package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext

/**
 * Stop the video. This can be use to control the video playing. (camelCase name: `stopVideo`)
 */
public interface StopVideo {
  /**
   * Takes no video id, so which video stops is left to the implementation.
   */
  public suspend fun stopVideo(appFunctionContext: AppFunctionContext)
}
