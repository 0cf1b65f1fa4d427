package com.google.android.appfunctions.schema.common.v1.browser

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

/**
 * Launches an Activity to show the specified bookmark corresponding to the bookmarkId.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param bookmarkId The ID of the BookmarkObject to show.
 *
 * Outputs:
 * @return The PendingIntent to launch the Activity that displays the BookmarkObject identified by
 *   bookmarkId.
 */
public interface ShowBookmark {

  /**
   * Launches an Activity to show the specified bookmark corresponding to the bookmarkId.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param bookmarkId The ID of the BookmarkObject to show.
   * @return The [PendingIntent] to launch the Activity that displays the BookmarkObject identified
   *   by bookmarkId.
   */
  public suspend fun showBookmark(appFunctionContext: AppFunctionContext, bookmarkId: String): PendingIntent
}
