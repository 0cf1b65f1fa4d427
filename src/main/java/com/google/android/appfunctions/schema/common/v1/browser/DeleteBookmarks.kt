package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext

/**
 * Deletes the bookmarks with the given IDs.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param bookmarkIds The IDs of the bookmarks to delete.
 *
 * Outputs:
 * @return a list of the IDs of the bookmarks that were successfully deleted.
 */
public interface DeleteBookmarks {

  /**
   * Deletes the bookmarks with the given IDs.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param bookmarkIds The IDs of the bookmarks to delete.
   * @return a list of the IDs of the bookmarks that were successfully deleted.
   */
  public suspend fun deleteBookmarks(
    appFunctionContext: AppFunctionContext,
    bookmarkIds: List<String>,
  ): List<String>
}
