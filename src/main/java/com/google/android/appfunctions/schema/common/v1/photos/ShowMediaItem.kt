/*
 * Declares a suspending call that maps a media item id to a PendingIntent for showing that item.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

public interface ShowMediaItem {
  /** Shows a particular media item. */
  public suspend fun showMediaItem(
    appFunctionContext: AppFunctionContext,
    mediaItemId: String,
  ): PendingIntent
}
