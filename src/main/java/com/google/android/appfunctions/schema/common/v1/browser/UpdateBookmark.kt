package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext

/**
 * Updates a bookmark.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param updateBookmarkParams The parameters for updating a bookmark.
 *
 * Outputs:
 * @return the updated bookmark.
 */
public interface UpdateBookmark {

  /**
   * Updates a bookmark.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param updateBookmarkParams The parameters for updating a bookmark.
   * @return the updated bookmark.
   */
  public suspend fun updateBookmark(
    appFunctionContext: AppFunctionContext,
    updateBookmarkParams: UpdateBookmarkParams,
  ): Bookmark
}
