package com.google.android.appfunctions.schema.common.v1.video

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

/**
 * Play the given video
 *
 * @param videoId video id
 * @return a pending intent that can launch the video. (camelCase name: `playVideo`)
 */
public interface PlayVideo {
  /**
   * Playback starts only when the caller sends the returned PendingIntent.
   */
  public suspend fun playVideo(
    appFunctionContext: AppFunctionContext,
    videoId: String,
  ): PendingIntent
}
