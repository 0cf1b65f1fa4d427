package com.google.android.appfunctions.schema.common.v1.photos

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

/**
 * Reuses SetMediaItemFilterParams, so filter must be supplied even when only opening the editor.
 */
public interface ShowMediaItemFilterEditor {
  /** Opens the interface for editing filters on a media item. */
  public suspend fun showMediaItemFilterEditor(
    appFunctionContext: AppFunctionContext,
    setMediaItemFilterParams: SetMediaItemFilterParams,
  ): PendingIntent
}
