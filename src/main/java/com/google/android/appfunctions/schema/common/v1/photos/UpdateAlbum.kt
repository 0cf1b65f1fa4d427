/*
 * Declares a suspending operation that applies UpdateAlbumParams and returns the album as updated.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext

public interface UpdateAlbum {
  /** Updates an album. */
  public suspend fun updateAlbum(
    appFunctionContext: AppFunctionContext,
    updateAlbumParams: UpdateAlbumParams,
  ): Album
}
