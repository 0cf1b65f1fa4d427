package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext

/**
 * Suspending; an empty list is a possible result.
 */
public interface FindAlbums {
  /** Returns a list of albums matching the given parameters. */
  public suspend fun findAlbums(
    appFunctionContext: AppFunctionContext,
    findAlbumsParams: FindAlbumsParams,
  ): List<Album>
}
