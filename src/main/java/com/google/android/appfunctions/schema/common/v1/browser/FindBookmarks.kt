package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext

/**
 * Find browser bookmarks matching the given criteria.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param findBookmarksParams The parameters for finding bookmarks.
 *
 * Outputs:
 * @return a list of zero or more bookmarks matching the given criteria.
 */
public interface FindBookmarks {

  /**
   * Find browser bookmarks matching the given criteria.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param findBookmarksParams The parameters for finding bookmarks.
   * @return a list of zero or more bookmarks matching the given criteria.
   */
  public suspend fun findBookmarks(
    appFunctionContext: AppFunctionContext,
    findBookmarksParams: FindBookmarksParams,
  ): List<Bookmark>
}
