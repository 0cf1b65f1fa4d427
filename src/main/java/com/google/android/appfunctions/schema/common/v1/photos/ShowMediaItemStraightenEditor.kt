package com.google.android.appfunctions.schema.common.v1.photos

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

/**
 * Shares StraightenMediaItemParams with StraightenMediaItem; returns a PendingIntent for the
 * caller to send.
 */
public interface ShowMediaItemStraightenEditor {
  /** Opens the interface for editing straighten on a media item. */
  public suspend fun showMediaItemStraightenEditor(
    appFunctionContext: AppFunctionContext,
    straightenMediaItemParams: StraightenMediaItemParams,
  ): PendingIntent
}
