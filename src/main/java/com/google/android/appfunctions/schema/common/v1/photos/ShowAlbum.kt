/*
 * Declares a suspending call that takes an album id and returns a PendingIntent for displaying
 * that album.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

public interface ShowAlbum {
  /** Shows a particular album. */
  public suspend fun showAlbum(appFunctionContext: AppFunctionContext, albumId: String): PendingIntent
}
