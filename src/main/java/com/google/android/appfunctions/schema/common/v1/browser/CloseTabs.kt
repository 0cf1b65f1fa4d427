package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext

/**
 * Closes tabs with given IDs in the browser.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param tabIds The IDs of the tabs to close.
 *
 * Outputs:
 * @return a list of the IDs of the tabs that were successfully closed.
 */
public interface CloseTabs {

  /**
   * Closes tabs with given IDs in the browser.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param tabIds The IDs of the tabs to close.
   * @return a list of the IDs of the tabs that were successfully closed.
   */
  public suspend fun closeTabs(
    appFunctionContext: AppFunctionContext,
    tabIds: List<String>,
  ): List<String>
}
