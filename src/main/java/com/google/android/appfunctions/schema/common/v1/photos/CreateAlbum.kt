/*
 * Declares a suspending operation that turns a CreateAlbumParams request into the resulting Album.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext

public interface CreateAlbum {
  /** Creates a album. */
  public suspend fun createAlbum(
    appFunctionContext: AppFunctionContext,
    createAlbumParams: CreateAlbumParams,
  ): Album
}
