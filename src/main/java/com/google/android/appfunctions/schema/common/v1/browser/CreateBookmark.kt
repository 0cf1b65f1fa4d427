package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext

/**
 * Creates a browser bookmark based on input parameters including URL, and the bookmark name.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param createBookmarkParams The parameters for creating a bookmark.
 *
 * Outputs:
 * @return the newly created bookmark.
 */
public interface CreateBookmark {

  /**
   * Creates a browser bookmark based on input parameters including URL, and the bookmark name.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param createBookmarkParams The parameters for creating a bookmark.
   * @return the newly created bookmark.
   */
  public suspend fun createBookmark(
    appFunctionContext: AppFunctionContext,
    createBookmarkParams: CreateBookmarkParams,
  ): Bookmark
}
